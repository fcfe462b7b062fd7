/*
 * Converts between a File property and a database string: each file is stored as its absolute path
 * and rebuilt with new File from that text.
 */
package com.ixlaren.mmbusinesslogiclayer.db.dao.converter;

import java.io.File;

public class FileConverter {

    public Object convertToDatabaseValue(Object o) {
        // Casts and delegates to the typed overload; an argument that is not a File throws
        // ClassCastException.
        return convertToDatabaseValue((File) o);
    }

    public Object convertToEntityProperty(Object o) {
        return convertToEntityProperty((String) o);
    }

    /**
     * 从数据库转到实体Bean的属性
     */
    public File convertToEntityProperty(String databaseValue) {
        return new File(databaseValue);
    }

    /**
     * 从实体Bean的属性转到数据库
     */
    public String convertToDatabaseValue(File entityProperty) {
        return entityProperty.getAbsolutePath();
    }
}
