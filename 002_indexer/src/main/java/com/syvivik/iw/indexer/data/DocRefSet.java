/*
 * JAXB-bound wrapper around a set of document reference strings, marshalled as an XML root element
 * whose entries each appear as a docRef element.
 */
package com.syvivik.iw.indexer.data;

import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DocRefSet {
	
	/**
	 * Field access binds this field directly, so the getIds/setIds accessors do not affect the XML
	 * element names.
	 */
	@XmlElement(name="docRef")
	private Set<String> docRefs;
	
	/**
	 * JAXB needs this no-argument constructor to create instances when unmarshalling.
	 */
	public DocRefSet(){};
	
	public DocRefSet(Set<String> _docRefs){
		this.docRefs = _docRefs;
	}
	
	public Set<String> getIds(){
		return this.docRefs;
	}
	
	public void setIds(Set<String> _docRefs){
		this.docRefs = _docRefs;
	}

}
