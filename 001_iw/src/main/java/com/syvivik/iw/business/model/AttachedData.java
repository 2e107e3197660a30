/*
 * Pairs a name with raw bytes; JAXB reads and writes the fields directly, the name as an XML
 * attribute and the bytes as an element, which JAXB encodes as base64.
 */
package com.syvivik.iw.business.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A piece of data attached to a content: its name and its bytes.
 */
@XmlRootElement
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class AttachedData {

    @XmlAttribute
    private String name;
    @XmlElement
    private byte[] data;

    /**
     * JAXB needs this no-argument constructor to rebuild the object when unmarshalling.
     */
    public AttachedData() {
    }

    public AttachedData(String nameArg, byte[] dataArg) {
        name = nameArg;
        data = dataArg;
    }

    public String getName() {
        return name;
    }

    public byte[] getData() {
        return data;
    }
}
