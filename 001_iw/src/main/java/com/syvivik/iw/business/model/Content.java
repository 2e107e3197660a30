/*
 * Holds the body of a document: fields inherited from FieldContainer plus a list of attached data.
 * The uid, URI, provider and info type are each read as a single string field under a fixed name
 * taken from Field.
 */
package com.syvivik.iw.business.model;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A content of a IW model: fields plus attached data
 * 
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class Content extends FieldContainer {
    @XmlElement
    private Collection<AttachedData> data = new ArrayList<AttachedData>();

    public Collection<AttachedData> getAllData() {
        return data;
    }

    /**
     * Creates the list first if the field is null, so an add never dereferences a null list.
     */
    public void addAttachedData(AttachedData d) {
        if (data == null) {
            data = new ArrayList<AttachedData>();
        }

        data.add(d);
    }

    public String getUid() {
        return getStringSingleFieldValue(Field.UID_NAME);
    }

    /**
     * Stores the value under the same field name that getUid reads, through the inherited
     * addField.
     */
    public void setUid(String hash) {
        Field field = new Field(Field.UID_NAME, hash);
        addField(field);
    }

    public String getUri() {
        return getStringSingleFieldValue(Field.URI_NAME);
    }

    public String getProvider() {
        return getStringSingleFieldValue(Field.PROVIDER_NAME);
    }

    public String getInfoType() {
        return getStringSingleFieldValue(Field.INFOTYPE_NAME);
    }
    
}
