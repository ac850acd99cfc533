/*
 * Holds one film from a TMDB search. newBuilder fixes the id and title. Each Builder setter writes
 * one more field onto the same instance and returns the builder for chaining, and build hands that
 * instance back. Only the backdrop path and the synopsis have getters.
 */
package com.jaldavio.ohmovies;

/**
 * One film found on TMDB, built field by field from the search reply.
 */
public class MovieResult {
    private int id;
    private String title;
    private String backdropPath;
    private String originalTitle;
    private String popularity;
    private String posterPath;
    private String sinopsis;
    private String releaseDate;

    public static Builder newBuilder(int id, String title) {
        Builder builder = new Builder();
        builder.movie.id = id;
        builder.movie.title = title;
        return builder;
    }

    public String getBackdropPath() {
        return backdropPath;
    }

    public String getSinopsis() {
        return sinopsis;
    }

    public static class Builder {
        private final MovieResult movie = new MovieResult();

        public Builder setBackdropPath(String backdropPath) {
            movie.backdropPath = backdropPath;
            return this;
        }

        public Builder setOriginalTitle(String originalTitle) {
            movie.originalTitle = originalTitle;
            return this;
        }

        public Builder setPopularity(String popularity) {
            movie.popularity = popularity;
            return this;
        }

        public Builder setPosterPath(String posterPath) {
            movie.posterPath = posterPath;
            return this;
        }

        public Builder setSinopsis(String sinopsis) {
            movie.sinopsis = sinopsis;
            return this;
        }

        public Builder setReleaseDate(String releaseDate) {
            movie.releaseDate = releaseDate;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy. Setter calls made on the same builder
         * after build still change the object already returned.
         */
        public MovieResult build() {
            return movie;
        }
    }
}
