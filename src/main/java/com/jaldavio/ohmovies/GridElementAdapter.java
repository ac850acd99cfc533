/*
 * Binds a list of Peliculas to poster tiles in a RecyclerView. Each bind resets the tile to a
 * placeholder and then loads the poster with Picasso. It also attaches a focus listener that
 * scales and tints the tile, and a click handler. A click stores the chosen movie in the static
 * PrincipalActivity.peliculaEnvio and opens DetalleActivity. The adapter reads the list it was
 * given without copying it.
 */
package com.jaldavio.ohmovies;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class GridElementAdapter extends RecyclerView.Adapter<GridElementAdapter.SimpleViewHolder>{
    private Context context;
    private List<Peliculas> elements;
    /**
     * Last clicked movie; starts as an empty Peliculas.
     */
    private Peliculas peliculaActual = new Peliculas();

    public GridElementAdapter(Context context, List<Peliculas> elements){
        this.context = context;
        this.elements = elements;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imagen;
        public final ImageView imgMarco;

        public SimpleViewHolder(View view) {
            super(view);
            imagen = view.findViewById(R.id.item_info);
            imgMarco = view.findViewById(R.id.img_marco);
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        if (holder == null ) {
            return;
        }
        // Only the text after the last slash of linkPortada is kept. For example, a/b/x.jpg splits
        // into [a, b, x.jpg] and yields x.jpg, which is appended to the fixed w185 image base. A
        // link without a slash is used whole. linkPortada must not be null.
        String[] result = this.elements.get(position).getLinkPortada().split("/"); //dividimos la ruta por la barra
        //el último miembro es el nombre de la imagen
        String rutaPortada = "https://image.tmdb.org/t/p/w185/" + result[result.length - 1]; //final de la ruta para picasso
        // The placeholder overwrites a recycled view's old poster while Picasso loads the new one.
        holder.imagen.setImageResource(R.drawable.item);
        // A fresh listener is set on every bind and replaces the one left by the previous item.
        holder.imagen.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                    holder.imagen.startAnimation(animation);
                    // setFillAfter keeps the view at its animated end scale instead of snapping
                    // back.
                    animation.setFillAfter(true);
                    holder.imagen.setColorFilter(Color.parseColor("#6AFF0000"));
                } else {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                    holder.imagen.startAnimation(animation);
                    animation.setFillAfter(true);
                    // Removing the color filter restores the untinted poster when focus leaves.
                    holder.imagen.setColorFilter(null);
                }
            }
        });
        Picasso.with(context).load(rutaPortada).into(holder.imagen);
        holder.imagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                peliculaActual = elements.get(position);
                PrincipalActivity.peliculaEnvio = elements.get(position); //enviamos la pelicula en una clase estática
                // The intent carries no extras; the chosen movie travels only through the static
                // field set above.
                Intent myIntent = new Intent(context, DetalleActivity.class);
                context.startActivity(myIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size is read live from the shared list, so changes to it show after a notify call.
        return elements.size();
    }

    @Override
    public long getItemId(int position) {
        // Each item's id is its position.
        return position;
    }


}
