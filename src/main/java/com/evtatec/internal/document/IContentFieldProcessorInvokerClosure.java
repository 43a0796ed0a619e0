/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package com.evtatec.internal.document;

class IContentFieldProcessorInvokerClosure
{
}
