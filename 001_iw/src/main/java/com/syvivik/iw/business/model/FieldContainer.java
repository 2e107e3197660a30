/*
 * FieldContainer is an abstract base that keeps fields in a HashMap keyed by each field's name, so
 * adding a field whose name is already present replaces the earlier one. Typed getters return the
 * first value of a single-valued field only when its type matches, and return null otherwise. The
 * date getter also accepts ISO 8601 strings and turns parse failures into IWTypeException.
 * addField, removeField and exists handle a null map left by setFields(null), but getField and the
 * typed getters expect a non-null map.
 */
package com.syvivik.iw.business.model;

import com.syvivik.iw.common.exception.IWTypeException;
import com.syvivik.iw.utils.DateUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlType;

@XmlType
public abstract class FieldContainer {
    
    private HashMap<String, Field> fields = new HashMap<String, Field>();

    
    public HashMap<String, Field> getFields() {
        return fields;
    }

    public void setFields(HashMap<String, Field> fields) {
        this.fields = fields;
    }
    
    public void addField(Field field) {
        // Rebuilds the map when setFields(null) has cleared it.
        if (null == this.fields){
            this.fields = new HashMap<String, Field>();
        }
        // HashMap.put replaces any field that already has this name.
        this.fields.put(field.getName(), field);
    }
    
    public void removeField(String fieldName) {
        if (null != fields && fields.containsKey(fieldName)) {
            fields.remove(fieldName);
        }
    }
    
    public boolean exists(Field aField) {
        if (null == fields) {
            return false;
        } 
        
        if (fields.size() != 0) {
            return fields.containsKey(aField.getName());
        } else {
            return false;
        }
    }
    
    public Field getField(String fieldName) {
        // Returns null for an unknown name.
        return fields.get(fieldName);
    }
    
    /**
     * Return a field of a single value of type string
     * @param fieldName
     * @return
     */
    public String getStringSingleFieldValue(String fieldName) {
        if (fields.containsKey(fieldName)) {
            Field f = getField(fieldName);
            // A multi-valued STRING field yields null even when it holds exactly one value.
            if (f.getType().equals(Field.Type.STRING) 
                    && !f.isMultiValue() 
                    && null != f.getValues() 
                    && f.getValues().size() > 0) {
                return (String) f.getValues().get(0);
            } else {
                return null;
            }
        }
        
        return null;
    }
    
    /**
     * Return a field of a single value of type Date
     * @param fieldName
     * @return
     * @throws IWTypeException 
     */
    public Date getDateSingleFieldValue(String fieldName) throws IWTypeException {
        if (fields.containsKey(fieldName)) {
            Field f = getField(fieldName);
            if (f.getType().equals(Field.Type.DATE) 
                    && !f.isMultiValue() 
                    && null != f.getValues()
                    && f.getValues().size() > 0) {
                // Only the first element is read, even if the list holds more.
                Object value = f.getValues().get(0);
                // values set in memory are Date objects, serialized ones are ISO 8601 strings
                if (value instanceof Date) {
                    return (Date) value;
                }
                try {
                    // Any value that is not a Date is cast to String, so an element of another
                    // class throws ClassCastException instead of IWTypeException.
                    return DateUtil.parseISO8601((String) value);
                } catch (ParseException ex) {
                    // Only the parse exception's message is kept.
                    throw new IWTypeException(ex.getMessage());
                }
            } else {
                return null;
            }
        }
        
        return null;
    }
}
