/*
 * Parses a whole feed document with a namespace-aware DOM parser, picks the channel (RSS) or root
 * (Atom) element, and walks its direct children once, filling one Feed and one Entity per item or
 * entry. Entity reading recurses into media groups and shares an array of deferred texts, so guid,
 * description and date are settled only after all children are seen. Namespaces tell Atom and
 * Media RSS elements apart from RSS ones with the same local name.
 */
package com.cyvotia.app845378.feed.reader;

import android.text.Html;

import com.cyvotia.app845378.feed.FeedReader;
import com.cyvotia.app845378.feed.components.Entity;
import com.cyvotia.app845378.feed.components.Feed;
import com.cyvotia.app845378.util.DateUtils;
import com.cyvotia.app845378.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads RSS 2.0 and Atom feeds, with Media RSS, enclosures, content:encoded, Dublin Core
 * creator and date, and W3C geo or GeoRSS points. An entry is known by its link, else by its
 * guid or id; entries with neither are left out.
 */
public class CyvoTiaFeedReader extends FeedReader {

    private static final String ATOM = "http://www.w3.org/2005/Atom";
    private static final String MEDIA = "http://search.yahoo.com/mrss/";

    @Override
    public Feed read(String target) throws ParserConfigurationException, SAXException, IOException, URISyntaxException {
        // The stream is closed in finally even when parsing fails.
        InputStream in = new URL(target).openStream();
        try {
            return read(target, in);
        } finally {
            in.close();
        }
    }

    @Override
    public Feed read(URI target) throws ParserConfigurationException, SAXException, IOException {
        try {
            return read(target.toString());
        } catch (URISyntaxException e) {
            // A URISyntaxException from the string form is rethrown as IOException to fit this
            // method's signature.
            throw new IOException(e);
        }
    }

    @Override
    public Feed read(String uri, InputStream stream) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getLocalName and getNamespaceURI, which the whole
        // reader matches on.
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(stream).getDocumentElement();

        // For <rss> the items live under <channel>; for an Atom <feed> they are direct children of
        // the root.
        Element channel = "rss".equals(root.getLocalName()) ? child(root, "channel") : root;
        if (channel == null || !("rss".equals(root.getLocalName()) || "feed".equals(root.getLocalName()))) {
            throw new SAXException("Neither an RSS nor an Atom feed [" + uri + "]");
        }

        Feed feed = new Feed();
        feed.setUrl(uri);
        for (Node n = channel.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            String name = e.getLocalName();
            if ("title".equals(name)) {
                feed.setTitle(text(e));
            } else if ("link".equals(name) && feed.getBaseUrl() == null) {
                feed.setBaseUrl(ATOM.equals(e.getNamespaceURI()) ? e.getAttribute("href") : text(e));
            } else if ("id".equals(name)) {
                feed.setFeedId(text(e));
            } else if ("pubDate".equals(name) || "lastBuildDate".equals(name) || "updated".equals(name)) {
                // Each of these dates overwrites the previous one, so the last one in the document
                // wins.
                feed.setPublicationDate(DateUtils.parseRSSDate(text(e)));
            } else if ("item".equals(name) || "entry".equals(name)) {
                Entity entity = readEntity(e);
                // Entries with no link and no guid or id arrive here with no url and are skipped.
                if (!StringUtils.isEmpty(entity.getUrl())) {
                    feed.addItem(entity);
                }
            }
        }
        return feed;
    }

    private Entity readEntity(Element item) {
        Entity entity = new Entity();
        String[] texts = new String[3]; // guid, description or summary, date
        read(item, entity, texts);

        // The guid or id serves as the url only when no link was found.
        if (entity.getUrl() == null) {
            entity.setUrl(texts[0]);
        }
        // Full content (content:encoded or Atom content) takes precedence over the description;
        // with neither, content is the empty string.
        if (entity.getContent() == null) {
            entity.setContent(texts[1] == null ? "" : texts[1]);
        }
        // The summary is plain text: HTML is stripped from the description, or from the content
        // when there is no description.
        entity.setSummary(Html.fromHtml(texts[1] != null ? texts[1] : entity.getContent()).toString().trim());
        if (texts[2] != null) {
            entity.setPubdate(DateUtils.parseRSSDate(texts[2]));
        }
        return entity;
    }

    private void read(Element item, Entity entity, String[] texts) {
        for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            String name = e.getLocalName();
            String ns = e.getNamespaceURI();
            if ("title".equals(name) && !MEDIA.equals(ns)) {
                entity.setTitle(text(e));
            } else if ("link".equals(name)) {
                if (!ATOM.equals(ns)) {
                    entity.setLink(text(e));
                    entity.setUrl(text(e));
                } else if ("enclosure".equals(e.getAttribute("rel"))) {
                    media(entity, e.getAttribute("href"), e.getAttribute("type"), null);
                } else if (e.getAttribute("rel").length() == 0 || "alternate".equals(e.getAttribute("rel"))) {
                    entity.setLink(e.getAttribute("href"));
                    entity.setUrl(e.getAttribute("href"));
                }
            } else if ("guid".equals(name) || "id".equals(name)) {
                texts[0] = text(e);
            } else if ("description".equals(name) || "summary".equals(name)) {
                texts[1] = text(e);
            } else if ("encoded".equals(name) || ("content".equals(name) && ATOM.equals(ns))) {
                entity.setContent(text(e));
            } else if ("pubDate".equals(name) || "published".equals(name)
                    || (("updated".equals(name) || "date".equals(name)) && texts[2] == null)) {
                texts[2] = text(e);
            } else if ("author".equals(name) || "creator".equals(name)) {
                // An Atom author has a name child; an RSS author or dc:creator is plain text.
                Element authorName = child(e, "name");
                entity.setAuthorName(authorName != null ? text(authorName) : text(e));
            } else if ("category".equals(name) && entity.getCategory() == null) {
                entity.setCategory(ATOM.equals(ns) ? e.getAttribute("term") : text(e));
            } else if ("enclosure".equals(name)) {
                media(entity, e.getAttribute("url"), e.getAttribute("type"), null);
            } else if ("content".equals(name) && MEDIA.equals(ns)) {
                media(entity, e.getAttribute("url"), e.getAttribute("type"), e.getAttribute("medium"));
            } else if ("thumbnail".equals(name) && entity.getThumbnailUrl() == null) {
                entity.setThumbnailUrl(e.getAttribute("url"));
            } else if ("group".equals(name)) {
                // A media group is read as if its children belonged to the item and shares the
                // same texts.
                read(e, entity, texts);
            } else if ("lat".equals(name)) {
                entity.setGeoPointLat(text(e));
            } else if ("long".equals(name)) {
                entity.setGeoPointLong(text(e));
            } else if ("point".equals(name)) {
                // A GeoRSS point holds latitude and longitude separated by whitespace, such as
                // "45.5 -73.6"; any other number of parts is ignored.
                String[] point = text(e).split("\\s+");
                if (point.length == 2) {
                    entity.setGeoPointLat(point[0]);
                    entity.setGeoPointLong(point[1]);
                }
            }
        }
    }

    /**
     * Sorts a media url by its MIME type, or by the Media RSS medium when there is no type.
     */
    private void media(Entity entity, String url, String type, String medium) {
        // Example: an enclosure with type audio/mpeg becomes the audio url, and a media:content
        // with no type and medium video becomes the video url with an empty media type. Only the
        // first url of each kind is kept.
        String kind = type != null && type.length() > 0 ? type : (medium == null ? "" : medium);
        if (kind.startsWith("image") && entity.getImageUrl() == null) {
            entity.setImageUrl(url);
        } else if (kind.startsWith("audio") && entity.getPlayableAudioUrl() == null) {
            entity.setPlayableAudioUrl(url);
            entity.setPlayableMediaType(type);
        } else if (kind.startsWith("video") && entity.getPlayableVideoUrl() == null) {
            entity.setPlayableVideoUrl(url);
            entity.setPlayableMediaType(type);
        }
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element e) {
        // getTextContent joins all descendant text, CDATA included, so nested markup is flattened.
        return e.getTextContent().trim();
    }
}
