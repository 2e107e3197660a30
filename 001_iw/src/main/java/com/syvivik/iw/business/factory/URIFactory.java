package com.syvivik.iw.business.factory;

import com.syvivik.iw.business.model.Document;
import com.syvivik.iw.utils.MD5Util;

/**
 * Builds the URI of a document
 */
public class URIFactory {

    
    public static String getURI(Document doc) {

        if (doc.getUri() != null) {
            return doc.getUri();
        } else {
            // Both parts must be present; for example, provider "rss" with uid "42" gives
            // "rss_42".
            if (doc.getProvider() != null && doc.getUid() != null) {
                return doc.getProvider() + "_" + doc.getUid();
            } else {
                return "http://" + MD5Util.getMD5(doc);
            }
        }

    }
    
    
}
