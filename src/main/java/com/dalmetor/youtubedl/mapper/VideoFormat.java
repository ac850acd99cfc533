/*
 * Jackson binding for one media format entry: snake_case JSON keys map onto camelCase fields
 * through JsonProperty, and unknown keys are skipped instead of failing.
 */
package com.dalmetor.youtubedl.mapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoFormat {
    @JsonProperty("format_id")
    public String formatId;
    public String format;
    @JsonProperty("format_note")
    public String formatNote;
    public String ext;
    public String url;

    /**
     * These numeric fields are primitives, so any key missing from the JSON leaves its field at 0.
     */
    public int abr;
    public String acodec;
    public int asr;
    public int fps;
    public int width;
    public int height;
    public int preference;

    public int tbr;
    public String vcodec;
    public long filesize;
}
