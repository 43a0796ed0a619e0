/*
 * Declares an empty package-private class with no members of its own.
 */
package com.evtatec.internal.engine;

class VoNotifyProgressFuncClosure
{
}
