/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.evtatec.internal.json;

class IJsonObjectIteratorInvokerClosure
{
}
