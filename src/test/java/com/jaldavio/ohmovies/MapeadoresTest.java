/*
 * Plain JUnit test, without Robolectric, that Jackson maps youtube-dl style JSON onto the
 * library's format, thumbnail and subtitle classes.
 */
package com.jaldavio.ohmovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dalmetor.youtubedl.mapper.VideoFormat;
import com.dalmetor.youtubedl.mapper.VideoSubtitle;
import com.dalmetor.youtubedl.mapper.VideoThumbnail;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

public class MapeadoresTest {
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void leeFormatoMiniaturaYSubtitulo() throws Exception {
        // The JSON uses snake_case keys and a nested header map, and its filesize exceeds the int
        // range, so that field must be a long. Keys that are absent leave defaults: fps stays 0
        // and url null.
        VideoFormat formato = mapper.readValue("{\"format_id\":\"22\",\"format_note\":\"720p\",\"ext\":\"mp4\","
                + "\"width\":1280,\"height\":720,\"filesize\":3000000000,\"protocol\":\"https\",\"http_headers\":{\"Accept\":\"*/*\"}}", VideoFormat.class);
        assertEquals("22", formato.formatId);
        assertEquals("720p", formato.formatNote);
        assertEquals("mp4", formato.ext);
        assertEquals(1280, formato.width);
        assertEquals(3000000000L, formato.filesize);
        assertEquals(0, formato.fps);
        assertNull(formato.url);

        VideoThumbnail miniatura = mapper.readValue("{\"id\":\"0\",\"url\":\"https://i.ytimg.com/vi/x/0.jpg\","
                + "\"width\":120,\"resolution\":\"120x90\"}", VideoThumbnail.class);
        assertEquals("0", miniatura.id);
        assertEquals("https://i.ytimg.com/vi/x/0.jpg", miniatura.url);

        // The subtitle only has to deserialize; its fields are not checked.
        assertNotNull(mapper.readValue("{\"ext\":\"vtt\",\"url\":\"https://x/es.vtt\",\"name\":\"Spanish\"}", VideoSubtitle.class));
    }
}
