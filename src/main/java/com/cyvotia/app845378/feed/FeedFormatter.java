/*
 * Turns one feed entry into an HTML fragment for display: a style block coloured from the app
 * theme, optional header paragraphs for title, author and publication date, optional buttons for
 * audio, video and map, and then the entry body. Header text is HTML-encoded, while the body is
 * either passed through as stored or rebuilt from its plain text with links added.
 */
package com.cyvotia.app845378.feed;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.feed.components.Entity;
import com.cyvotia.app845378.util.DateUtils;
import com.cyvotia.app845378.util.StringUtils;

public class FeedFormatter {
    
    /**
     * The entry's content must not be null, because it is read without a check.
     */
    public String format(Context context, Entity entry) {
        StringBuilder builder = new StringBuilder();
        
        builder.append("<style>");

        builder.append("#cyvotia-header-title {font-size:16pt;color:");
        // All three header styles use the same theme colour and differ only in font size.
        builder.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
        builder.append("}");

        builder.append("#cyvotia-header-author {font-size:12pt;color:");
        builder.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
        builder.append("}");
        
        builder.append("#cyvotia-header-date {font-size:10pt;color:");
        builder.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
        builder.append("}");
        
        builder.append("</style>");
        
        if (!StringUtils.isNull(entry.getTitle())) {
            builder.append("<p id='cyvotia-header-title'>");
            builder.append(TextUtils.htmlEncode(entry.getTitle()));
            builder.append("</p>");
        }
        
        if (!StringUtils.isNull(entry.getAuthorName())) {
            builder.append("<p id='cyvotia-header-author'>");
            builder.append(TextUtils.htmlEncode(entry.getAuthorName()));
            builder.append("</p>");
        }
        
        if (entry.getPubdate() != null) {
            builder.append("<p id='cyvotia-header-date'>");
            builder.append(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
            builder.append("</p>");
        }
        
        if (!StringUtils.isNull(entry.getPlayableAudioUrl())) {
            // The media buttons are links with custom schemes rather than web urls; the host part
            // is fixed text.
            builder.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>");
            builder.append(context.getString(R.string.button_audio));
            builder.append("</span></a>");
        }

        if (!StringUtils.isNull(entry.getPlayableVideoUrl())) {
            builder.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>");
            builder.append(context.getString(R.string.button_video));
            builder.append("</span></a>");
        }

        // The map button is shown whenever a latitude is present; the longitude is not checked.
        if (!StringUtils.isNull(entry.getGeoPointLat())) {
            builder.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>");
            builder.append(context.getString(R.string.button_map));
            builder.append("</span></a>");
        }
        
        // clean up the html.. make sure to get rid of the stuff the user shouldn't see
        // 1. Remove line breaks- they shouldn't exist in HTML text
        String content = entry.getContent().replaceAll("\n", " ");
        // 2. Reduce the HTML to its plain text
        Spanned sp = Html.fromHtml(content);
        // 3. Linkify the text with Android's Linkify module
        Spannable s = new SpannableString(sp.toString());
        // When Linkify finds at least one web url or email address, the body is replaced by the
        // HTML of the linkified plain text, so the original markup is lost; when it finds none,
        // the original HTML with newlines turned into spaces is used unchanged.
        if(Linkify.addLinks(s, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES)) {
        	content = Html.toHtml(s);
        }
        
        // 4. Put it into the body of the text!
        builder.append(content);

        return builder.toString();
    }

}
