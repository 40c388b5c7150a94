/*
 * Converts between stored document values and ZK input values: coerceToUi shapes each value for
 * its target component, and coerceToBean turns a Date from an input back into a DateTime, passing
 * everything else unchanged.
 */
package com.core.cbx.ui.zk.util;

import com.core.cbx.common.type.DateTime;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang.BooleanUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Decimalbox;
import org.zkoss.zul.Longbox;

/**
 * Binds document values to inputs: a DateTime to a Datebox, a number to a Longbox or
 * Decimalbox, a flag to a Checkbox.
 */
public class FieldValueConverter implements TypeConverter {

    @Override
    public Object coerceToUi(Object value, Component comp) {
        if (comp instanceof Checkbox) {
            // BooleanUtils reads only strings such as "true", "yes" or "on" as true; null becomes
            // "null" and so gives false.
            return BooleanUtils.toBoolean(String.valueOf(value));
        }
        if (value instanceof DateTime) {
            return ((DateTime) value).toDate();
        }
        if (value instanceof Number && comp instanceof Longbox) {
            return ((Number) value).longValue();
        }
        // The decimal is built from the number's string, so a Double 1.5 gives exactly 1.5.
        return value instanceof Number && comp instanceof Decimalbox ? new BigDecimal(value.toString()) : value;
    }

    @Override
    public Object coerceToBean(Object value, Component comp) {
        return value instanceof Date ? new DateTime(((Date) value).getTime()) : value;
    }
}
