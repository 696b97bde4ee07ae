/*
 * Declares the contract for parsers that build a Feed from a url string, a URI, or an already
 * opened input stream paired with its uri, letting callers choose the source while implementations
 * share one result type.
 */
package com.cyvotia.app845378.feed;

import com.cyvotia.app845378.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Implementations report parsing, configuration, I/O and malformed-address failures through the
 * checked exceptions each overload declares.
 */
public abstract class FeedReader {

    /**
     * Builds a feed object from the passed in URL.
     */
    public abstract Feed read(String target) throws ParserConfigurationException, SAXException, IOException, URISyntaxException;

    /**
     * Builds a feed object from the passed in URI.
     */
    public abstract Feed read(URI target) throws ParserConfigurationException, SAXException, IOException;

    /**
     * Builds a feed object from the passed in stream.
     */
    public abstract Feed read(String uri, InputStream stream) throws ParserConfigurationException, SAXException, IOException;

}
