/*
 * Jackson target keeping only a thumbnail's id and url.
 */
package com.dalmetor.youtubedl.mapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoThumbnail {
    public String id;
    public String url;
}
