/*
 * Turns HTML into text in three steps: it removes script blocks, passes the result through a
 * tag-stripping reader, and reads up to a length limit. strip deletes scripts outright and then
 * replaces any leftover angle-bracket spans with spaces, so its output can be shorter than the
 * input. stripPreserveOffSet instead overwrites each script with the same number of spaces, so
 * character positions before the reader runs match the input. Both check their arguments first and
 * close the reader in a finally block, and the one-argument overloads pass Integer.MAX_VALUE as an
 * effectively unlimited length.
 */
package com.syvivik.iw.utils.html;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLUtil {
	
	private HTMLUtil() {
		
	}
	
	private static final int BUFFER_SIZE = 10024;
	
	/**
	 * Runs of two to 1000 whitespace characters are matched, so a run of 1500 is replaced in two
	 * pieces and becomes two spaces.
	 */
	private static final Pattern SPACES = Pattern.compile("(\\s){2,1000}");
	
	private static final Pattern BRUTE_FORCE_PATTERN = Pattern.compile("<([^<]+)>");

	/**
	 * The non-greedy match with DOTALL lets each script element span lines yet end at its own
	 * closing tag rather than at the page's last one.
	 */
	private static final Pattern JAVASCRIPT = Pattern.compile("<(script)[^>]*>.*?</(script)>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);	

	public static String stripPreserveOffSet(String htmlContent, int maxLen) throws IOException {
		checkInput(htmlContent, maxLen);
		HTMLStripOffSetReader reader = null;
        String result = null;		
		try {
			htmlContent = removeJavascript(htmlContent, true);
			reader = new HTMLStripOffSetReader(new StringReader(htmlContent));
			result = readData(reader, maxLen);
		} finally {
			if( reader != null ) {
				reader.close();
			}
		}
		return result;
	}

    public static String strip(String htmlContent, int maxLen) throws IOException {
    	checkInput(htmlContent, maxLen);
        HTMLStripReader reader = null;
        String result = null;
        try {
        	htmlContent = removeJavascript(htmlContent, false);
            reader = new HTMLStripReader(new StringReader(htmlContent));
            result = readData(reader, maxLen);
        } finally {
            if( reader != null ) {
                reader.close();
            }
        }
        return bruteForceStripper(result);
    }
    
    private static String removeJavascript(String html, boolean preserveOffset) {
		if( !preserveOffset ) {
			Matcher matcher = JAVASCRIPT.matcher(html);
			if( matcher.find() ) {
				html = matcher.replaceAll("");
			}			
		} else {
			// blank out script blocks so character offsets stay unchanged
			Matcher matcher = JAVASCRIPT.matcher(html);
			StringBuilder builder = null;
			while( matcher.find() ) {
				if( builder == null ) {
					// The copy is made only once a script is found, so input without scripts is
					// returned as the same string.
					builder = new StringBuilder( html );
				}
				for( int i = matcher.start(); i < matcher.end(); i++ ) {
					builder.setCharAt(i, ' ');
				}
			}
			if( builder != null ) {
				html = builder.toString();
			}
		}		
		return html;
    }

    public static String stripPreserveOffSet(String htmlContent) throws IOException {
    	return stripPreserveOffSet(htmlContent, Integer.MAX_VALUE);
    }
    
    public static String strip(String htmlContent) throws IOException {
        return strip(htmlContent, Integer.MAX_VALUE);
    }
    
    public static String bruteForceStripper(String text) {
    	return BRUTE_FORCE_PATTERN.matcher(text).replaceAll(" ");
    }
    
    public static  String removeExtraSpaces(String text) {
    	return SPACES.matcher(text).replaceAll(" ");
    }
    
    private static void checkInput(String htmlContent, int maxLen) {
    	if( htmlContent == null ) {
    		throw new IllegalArgumentException("htmlContent must not be null");
    	}
    	if( maxLen < 0 ) {
    		throw new IllegalArgumentException("maxLen cannot be negative");
    	}
    }
    
    private static String readData(Reader reader, int maxLen) throws IOException {
    	StringBuilder sb = new StringBuilder(BUFFER_SIZE);
    	char[] buffer = new char[BUFFER_SIZE];
    	int currentlyRead = 0;
    	int read;
    	// Each request is capped at what remains of maxLen, so a maxLen of 15000 asks for 10024
    	// and then at most 4976, and a maxLen of 0 yields an empty string. Reading stops at
    	// maxLen, at -1, or after any read that does not fill the buffer.
    	while( (read = reader.read(buffer, 0, Math.min(maxLen - currentlyRead, BUFFER_SIZE))) != -1 ) {
    		currentlyRead += read;
    		sb.append(buffer, 0, read);
    		if( currentlyRead >= maxLen ) {
    			break;
    		} else if( read < BUFFER_SIZE ) {
    			break;
    		}
    	}
    	return sb.toString();
    }
}
