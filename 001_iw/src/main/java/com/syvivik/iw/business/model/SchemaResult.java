/*
 * Describes one schema field for XML output, with all four properties written as attributes: name,
 * type, an int flag and a multi-value switch. The shorter constructors chain to the four-argument
 * one and fill the missing parts with defaults.
 */
package com.syvivik.iw.business.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A schema entry describing a field: its name, type, flag and whether it is multi-valued.
 */
@XmlRootElement
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class SchemaResult  {

	private static final long serialVersionUID = 1L;

    @XmlAttribute
    private String name;
    @XmlAttribute
    private Field.Type type;
    @XmlAttribute
    private int flag;
    @XmlAttribute
    private boolean multiValue;
    
    /**
     * JAXB needs this no-argument constructor to build the object when reading XML; it leaves name
     * and type null, flag 0 and multiValue false.
     */
    public SchemaResult() {
    }


    public SchemaResult(String nameArg, Field.Type typeArg, int flagArg, boolean multiValueArg) {
        name = nameArg;
        type = typeArg;
        flag = flagArg;
        multiValue = multiValueArg;
    }

    public SchemaResult(String nameArg, Field.Type typeArg, boolean multiValueArg) {
        this(nameArg, typeArg, 0, multiValueArg);
    }

    public SchemaResult(String nameArg, Field.Type typeArg, int flagArg) {
        this(nameArg, typeArg, flagArg, false);
    }

    public SchemaResult(String nameArg, Field.Type typeArg) {
        this(nameArg, typeArg, 0, false);
    }

    /**
     * For example, new SchemaResult("title") gives type STRING, flag 0 and multiValue false.
     */
    public SchemaResult(String nameArg) {
        this(nameArg, Field.Type.STRING, 0, false);
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Field.Type getType() {
        return type;
    }

    public void setType(Field.Type type) {
        this.type = type;
    }

    /**
     * The flag is stored and returned as given; nothing here checks or interprets its value.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isMultiValue() {
        return multiValue;
    }

    public void setMultiValue(boolean multiValue) {
        this.multiValue = multiValue;
    }
}
