/*
 * Describes one indexed document as named fields, with an optional Content carrying its body and
 * attachments. Each setter wraps its value in a Field under a fixed name and passes it to
 * addField. Each getter reads the single value back by that name, so these properties live in the
 * inherited field store rather than in members of their own.
 */
package com.syvivik.iw.business.model;

import com.syvivik.iw.common.exception.IWTypeException;

import java.util.Collection;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Document extends FieldContainer {
    @XmlElement
    private Content content;

    public Document() {
    }

    public Document(String uri) {
        this();
        this.setUri(uri);
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public String getUid() {
        return getStringSingleFieldValue(Field.UID_NAME);
    }

    public void setUid(String uid) {
        Field field = new Field(Field.UID_NAME, uid);
        addField(field);
    }

    public String getUri() {
        return getStringSingleFieldValue(Field.URI_NAME);
    }

    public void setUri(String uri) {
        Field field = new Field(Field.URI_NAME, uri);
        addField(field);
    }

    public String getProvider() {
        return getStringSingleFieldValue(Field.PROVIDER_NAME);
    }

    public void setProvider(String provider) {
        Field field = new Field(Field.PROVIDER_NAME, provider);
        addField(field);
    }

    public String getInfoType() {
        return getStringSingleFieldValue(Field.INFOTYPE_NAME);
    }

    public void setInfoType(String infoType) {
        Field field = new Field(Field.INFOTYPE_NAME, infoType);
        addField(field);
    }

    public String getMimeType() {
        return getStringSingleFieldValue(Field.MIME_NAME);
    }

    public void setMimeType(String mimeType) {
        Field field = new Field(Field.MIME_NAME, mimeType);
        addField(field);
    }
    
    /**
     * The read can throw IWTypeException, which is passed on to the caller.
     */
    public Date getCreatedTime() throws IWTypeException {
        return getDateSingleFieldValue(Field.CREATED_TIME_NAME);
    }
    
    public void setCreatedTime(Date createdTime) {
        Field field = new Field(Field.CREATED_TIME_NAME, createdTime);
        addField(field);
    }

    public Field.Status getStatus() {
        // Enum.valueOf throws IllegalArgumentException when the stored string names no Status
        // constant.
        return Field.Status.valueOf(getStringSingleFieldValue(Field.STATUS_NAME));
    }

    public void setStatus(Field.Status status) {
        // Stores the constant's name, the form that getStatus parses back.
        String sStatus = String.valueOf(status);
        Field field = new Field(Field.STATUS_NAME, sStatus);
        addField(field);
    }

    /**
     * Returns null, not an empty collection, when there is no content or the content's data list
     * is null.
     */
    public Collection<AttachedData> getAttachedData() {
        if (getContent() != null  && getContent().getAllData() != null) {
            return getContent().getAllData();
        }

        return null;
    }
    
    @Override
    public int hashCode() {
        if (getUri() != null) {
            return getUri().hashCode();
        }
        
        return 0;
    }

}
