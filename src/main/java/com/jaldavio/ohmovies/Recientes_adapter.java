/*
 * Adapter that shows each Peliculas in the given list as a cover image loaded by Picasso, enlarges
 * and red-tints the cover while it has focus, and opens DetalleActivity on a tap. Row views are
 * recycled through a ViewHolder kept in the view tag. The list is held by reference, so its
 * current contents are what getCount, getItem and getView read. The chosen movie is handed over in
 * the static PrincipalActivity.peliculaEnvio, and the intent carries no extras.
 */
package com.jaldavio.ohmovies;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class Recientes_adapter extends BaseAdapter {

    private Context context;
    private List<Peliculas> list;
    private LayoutInflater inflater;
    /**
     * Overwritten on each tap and passed straight on to the static field; it holds no state
     * between taps.
     */
    private Peliculas peliculaActual = new Peliculas();

    public Recientes_adapter(Context context, List<Peliculas> list ) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order rather than the movie.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates row_item and looks up its views only when no recycled view is given; a recycled
        // view brings its holder back from its tag.
        if (convertView == null){
            holder = new ViewHolder();
            // With a null parent, the root layout params of row_item are ignored, which is why the
            // lint warning is suppressed.
            convertView = inflater.inflate(R.layout.row_item, null);
            holder.imagen = convertView.findViewById(R.id.item_info);
            holder.imgMarco = convertView.findViewById(R.id.img_marco);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        //ZOOM CUANDO LA FOCO
        holder.imagen.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                    holder.imagen.startAnimation(animation);
                    // Fill-after keeps the scaled state once the animation ends, so a focused
                    // cover stays enlarged until scale_out_tv runs.
                    animation.setFillAfter(true);
                    holder.imagen.setColorFilter(Color.parseColor("#6AFF0000")); // a rojo=FF0000, alfa=6a
                }else{
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                    holder.imagen.startAnimation(animation);
                    animation.setFillAfter(true);
                    holder.imagen.setColorFilter(null);
                }
            }
        });

        //Pongo imagen a la lista de peliculas
        final Peliculas searchResult = list.get(position);

        // Exceptions from Picasso (for example an empty or invalid cover link) leave the row
        // without a cover, rather than with the one of the movie it showed before.
        try {
            Picasso.with(context).load(searchResult.getLinkPortada()).into(holder.imagen);
        }catch (Exception e){
            Picasso.with(context).cancelRequest(holder.imagen);
            holder.imagen.setImageDrawable(null);
        }




        //Pulsar una pelicula la guardo como actual y me voy a otro layout
        holder.imagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                peliculaActual = searchResult;

                // The static field is the only channel to the detail screen; the intent carries no
                // extras.
                PrincipalActivity.peliculaEnvio = peliculaActual;
                Intent intent = new Intent(context, DetalleActivity.class);context.startActivity(intent);

            }
        });
        holder.imagen.setClickable(true);

        return convertView;
    }

    public class ViewHolder {
        ImageView imagen, imgMarco;
    }
}
