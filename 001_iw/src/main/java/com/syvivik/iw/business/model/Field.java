/*
 * Field models a named, typed attribute that holds a list of values, together with an int flag and
 * a single- or multi-value setting, and it is bound to XML through JAXB with name, type, flag and
 * multiValue as attributes and values as elements. All constructors chain to the four-argument
 * one. The single-value convenience constructors wrap a String, int, long, double, Date or byte[]
 * in a one-element list and pick the matching type. Lists passed to the list constructor or to
 * setValues are checked against the current type and multi-value setting, so type and multiValue
 * must be set before the values, because setType and setMultiValue do not recheck the values
 * already held.
 */
package com.syvivik.iw.business.model;

import com.syvivik.iw.common.exception.IWTypeException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class Field {
	private static final long serialVersionUID = 1L;
    
    public static final String URI_NAME = "_uri";
    public static final String UID_NAME = "_uid";
    public static final String MIME_NAME = "_mime";

    public static final String STATUS_NAME = "_status";
    
    public static final String PROVIDER_NAME = "_provider";
    public static final String INFOTYPE_NAME = "_doc_type";
    public static final String CREATED_TIME_NAME = "_created_time";
    public static final String MODIFIED_TIME_NAME = "_modified_time";
    
    public static final String TYPE_NAME = "_connectorType";
    public static final String INSTANCE_NAME = "_connectorInstance";
    public static final String HOST_NAME = "_connectorHost";

    @XmlAttribute
    private String name;
    @XmlAttribute
    private Type type;
    @XmlAttribute
    private int flag;
    @XmlAttribute
    private boolean multiValue;

    /**
     * Raw list whose element class must match type (for example Long for LONG); checkType accepts
     * null or empty lists for any type.
     */
    @XmlElement
    private List values;
    
    @XmlEnum
    public enum Type {
        @XmlEnumValue("STRING")
        STRING, 
        
        @XmlEnumValue("DATE")
        DATE, 
        @XmlEnumValue("INTEGER")
        INTEGER, 
        @XmlEnumValue("LONG")
        LONG, 
        @XmlEnumValue("DOUBLE")
        DOUBLE, 
        @XmlEnumValue("FLOAT")
        FLOAT, 
        @XmlEnumValue("HIERARCHIC")
        HIERARCHIC, 
        @XmlEnumValue("ENUMERATION")
        ENUMERATION,
        @XmlEnumValue("DATA")
        DATA,
        @XmlEnumValue("COMPLEX")
        COMPLEX
    }
    
   @XmlEnum
   public enum Status {
       @XmlEnumValue("NEW")
       NEW, 
       @XmlEnumValue("MODIFIED")
       MODIFIED,
       @XmlEnumValue("DELETED")
       DELETED,
       @XmlEnumValue("UNKNOWN")
       UNKNOWN
   }

    public Field() {
    }

    public Field(String nameArg, Type typeArg, int flagArg, boolean multiValueArg) {
        name = nameArg;
        type = typeArg;
        flag = flagArg;
        multiValue = multiValueArg;
    }

    public Field(String nameArg, Type typeArg, boolean multiValueArg) {
        // The flag defaults to 0.
        this(nameArg, typeArg, 0, multiValueArg);
    }

    public Field(String nameArg, Type typeArg, int flagArg) {
        this(nameArg, typeArg, flagArg, false);
    }

    public Field(String nameArg, Type typeArg) {
        this(nameArg, typeArg, 0, false);
    }

    /**
     * With only a name, the field is a single-valued STRING with flag 0.
     */
    public Field(String nameArg) {
        this(nameArg, Type.STRING, 0, false);
    }

    /**
     * The values are checked only after the chained constructor has set the type and multiValue;
     * for example, LONG single-valued with [1L, 2L] fails the size rule and throws
     * IWTypeException.
     */
    public Field(String nameArg, Type typeArg, boolean multiValueArg, List valuesArg) throws IWTypeException {
        this(nameArg, typeArg, multiValueArg);
        if (checkType(valuesArg)) {
            values = valuesArg;
        } else {
            throw new IWTypeException("Uncompatible");
        }
    }

    /**
     * These typed constructors skip checkType because the list element always matches the type
     * they choose.
     */
    public Field(String nameArg, String value) {
        this(nameArg, Type.STRING, false);
        values = new ArrayList<String>();
        values.add(value);
    }
    
    /**
     * The int autoboxes to Integer, which is the class checkType requires for INTEGER.
     */
    public Field(String nameArg, int value) {
        this(nameArg, Type.INTEGER, false);
        values = new ArrayList<Integer>();
        values.add(value);
    }
    
    public Field(String nameArg, long value) {
        this(nameArg, Type.LONG, false);
        values = new ArrayList<Long>();
        values.add(value);
    }
    
    public Field(String nameArg, double value) {
        this(nameArg, Type.DOUBLE, false);
        values = new ArrayList<Double>();
        values.add(value);
    }

    public Field(String nameArg, Date value) {
        this(nameArg, Type.DATE, false);
        values = new ArrayList<Date>();
        values.add(value);
    }
    
    public Field(String nameArg, byte[] value) {
        this(nameArg, Type.DATA, false);
        values = new ArrayList<byte[]>();
        values.add(value);
    }
    
    /**
     * Returns the same list reference the field holds, so changes made through it are not
     * type-checked.
     */
    public List getValues() {
        return values;
    }

    /**
     * For example, a single-valued STRING field accepts ["a"] but rejects [1], because an Integer
     * is not a String.
     */
    public void setValues(List values) throws IWTypeException {
        if (checkType(values)) {
            this.values = values;
        } else {
            throw new IWTypeException("Uncompatible");
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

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

    /**
     * Return true if values can be accepted since its compatible to the type. 
     * Multivalues options also be considered
     * @param values
     * @return
     */
    private boolean checkType(List values) {
        // Null and empty lists pass before the type is read, whatever the type or multiValue
        // setting.
        if (null == values) {
            return true;
        }

        if (values.size() == 0) {
            return true;
        }

        // The size rule runs before any type test, so two valid strings still fail on a
        // single-valued field.
        if (!isMultiValue() && values.size() > 1) {
            return false;
        }

        // Matching is by exact wrapper class with no widening: a Long in an INTEGER field, or an
        // Integer in a LONG field, fails; a null type with a non-empty list throws a
        // NullPointerException here.
        if (getType().equals(Type.STRING)) {
            return checkType(String.class, values);
        } else if (getType().equals(Type.DATE)) {
            return checkType(Date.class, values);
        } else if (getType().equals(Type.LONG)) {
            return checkType(Long.class, values);
        } else if (getType().equals(Type.DOUBLE)) {
            return checkType(Double.class, values);
        } else if (getType().equals(Type.FLOAT)) {
            return checkType(Float.class, values);
        } else if (getType().equals(Type.INTEGER)) {
            return checkType(Integer.class, values);
        }  else if (getType().equals(Type.DATA) || getType().equals(Type.COMPLEX)) {
            return true;
        } else if (getType().equals(Type.HIERARCHIC) || getType().equals(Type.ENUMERATION)) {
            return true;
        }

        // Every current Type constant returns above, so no constant reaches this line.
        return false;
    }

    /**
     * Return true if a List contains all Object as the same class type
     * 
     * @param classnm
     * @param values
     * @return
     */
    private boolean checkType(Class<?> classnm, List values) {
        // isInstance also passes subclasses and returns false for a null element, so a list
        // containing null fails for the six typed cases.
        for (Object value : values) {
            if (!classnm.isInstance(value)) {
                return false;
            }
        }

        return true;
    }
}
