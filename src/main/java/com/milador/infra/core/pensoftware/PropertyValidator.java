/*
 * Checks a property value against the descriptors registered for its id, using only those the
 * given pen software version supports. The public method resolves the version and the descriptor
 * list, then runs the private per-descriptor check on each supported descriptor in turn. That
 * check compares the value's type, array entry count, array element type and encoded byte size,
 * and reports a failure as a message string. The public method turns a final non-empty message
 * into a ValidationException.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueType;
import com.milador.infra.core.protocol.protocol_1_0.ValueFormat;

public class PropertyValidator {

    /**
     * Returns an empty string when the value passes; any exception raised inside, including
     * ValidationException, is printed and its message returned instead of being thrown.
     */
    private static String validateProperty(PropertySet.PropertyDescriptor descriptor, Value value) throws Exception {
        try {
            // type 15 accepts any value type
            if (descriptor.getType() != value.getType() &&
                descriptor.getType() != 15) {
                throw new ValidationException("Property \'" + descriptor.getMnemonic() + "\' should be \'" +
                                              ValueType.TYPENAME[descriptor.getType()] + "\'");
            }
            // Types 9 and 8 are read as arrays, and a positive max length caps their entry count:
            // with a max of 4, four entries pass and five fail.
            if ((descriptor.getType() == 9) || (descriptor.getType() == 8)) {
                if (descriptor.getMaxLength() > 0) {
                    Value[] values = value.arrayValue();
                    if (values.length > descriptor.getMaxLength()) {
                        throw new ValidationException("Property \'" + descriptor.getMnemonic() + "\' should have < " +
                                                      descriptor.getMaxLength() + " entries " + "(has " +
                                                      values.length + ")");
                    }
                }
                if (descriptor.getType() == 9) {
                    Value[] values = value.arrayValue();
                    // Only the first element is compared with the declared element type, so an
                    // empty array always passes this check.
                    if (values.length > 0 &&
                        values[0].getType() != descriptor.getDataArrayType() &&
                        descriptor.getDataArrayType() != 15) {
                        throw new ValidationException("Property \'" + descriptor.getMnemonic() +
                                                      "\' should have data array of \'" +
                                                      ValueType.TYPENAME[descriptor.getDataArrayType()] + "\'");
                    }
                }
            }
            // A byte limit of zero or less means no limit; otherwise the encoded size from
            // ValueFormat must not exceed it.
            if (descriptor.getMaxBytes() > 0) {
                int dataSize = ValueFormat.getDataSize(value);
                if (dataSize > descriptor.getMaxBytes()) {
                    throw new ValidationException("Property \'" + descriptor.getMnemonic() +
                                                  "\' should be less than " + descriptor.getMaxBytes() + " bytes " + "(is " +
                                                  dataSize + ")");
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    public static void validateProperty(short id, Value value, PenSoftwareVersion version) throws ValidationException {
        try {

            PenSoftware ps = PenSoftware.get(version);
            if (ps == null) {
                throw new ValidationException("Not a known software version: " + version.toString());
            }
            PropertySet.PropertyDescriptor[] pd = PropertySet.get(id);
            if (pd.length == 0) {
                throw new ValidationException("No such property (\'" + id + "\')");
            }

            // Stays null only when the version supports none of the descriptors, which tells
            // "unsupported" apart from "invalid".
            String validationResult = null;
            // Descriptors are tried in order and the first that accepts the value ends the loop;
            // otherwise the last failure message is kept. With two supported descriptors where
            // only the second fits, no error is thrown.
            for (int i = 0; i < pd.length; i++) {
                if (ps.hasProperty(id, pd[i].getVersion())) {
                    validationResult = validateProperty(pd[i], value);
                    if (validationResult.length() == 0) {
                        break;
                    }
                }
            }
            if (validationResult == null) {
                throw new ValidationException("The software version (\'" + version.toString() +
                                              "\') does not support the property (\'" + pd[0].getMnemonic() + "\')");
            } else if (validationResult.length() > 0) {
                throw new ValidationException(validationResult);
            }
            if (validationResult.length() > 0) {
                throw new ValidationException(validationResult);
            }
        } catch (ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw new ValidationException("Error while validating: \'" + e.getMessage() + "\'");
        }
    }
}
