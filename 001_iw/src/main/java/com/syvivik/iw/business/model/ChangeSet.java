/*
 * Carries a batch of changes for XML binding: documents to update, identifiers to delete and the
 * last sequence number reached. JAXB reads and writes the fields directly.
 */
package com.syvivik.iw.business.model;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ChangeSet {
    @XmlElement(name = "update")
    private Set<Document> update;
    @XmlElement(name = "detete")
    private Set<String> delete;
    @XmlElement(name = "lastSeq")
    private long lastSeq;

    /**
     * Starts with empty sets and sequence zero, so the getters do not return null after this
     * constructor.
     */
    public ChangeSet() {
        update = new HashSet<Document>();
        delete = new HashSet<String>();
        lastSeq = 0;
    }

    /**
     * Keeps the given sets themselves, not copies, so later changes by the caller show through the
     * getters.
     */
    public ChangeSet(Set<Document> update, Set<String> delete, long seq) {
        this.update = update;
        this.delete = delete;
        this.lastSeq = seq;
    }

    public Set<Document> getUpdate() {
        return update;
    }

    public Set<String> getDelete() {
        return delete;
    }

    public long getLastSeq() {
        return lastSeq;
    }
}
