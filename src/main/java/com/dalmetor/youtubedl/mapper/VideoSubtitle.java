/*
 * Jackson target with no fields; every JSON key is ignored.
 */
package com.dalmetor.youtubedl.mapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoSubtitle {

}
