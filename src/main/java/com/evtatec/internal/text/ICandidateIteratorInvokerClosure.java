/*
 * Declares an empty package-private class in the text package.
 */
package com.evtatec.internal.text;

 class ICandidateIteratorInvokerClosure
{
}
