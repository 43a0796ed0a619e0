/*
 * Unchecked exception declared by both Recognizer.run overloads; its four constructors pass
 * message and cause straight to RuntimeException, and the fixed serial version keeps serialized
 * forms stable.
 */
package com.evtatec.text;

public final class MissingAlphabetKnowledgeException
  extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  
  public MissingAlphabetKnowledgeException() {}
  
  public MissingAlphabetKnowledgeException(String paramString)
  {
    super(paramString);
  }
  
  public MissingAlphabetKnowledgeException(String paramString, Throwable paramThrowable)
  {
    super(paramString, paramThrowable);
  }
  
  public MissingAlphabetKnowledgeException(Throwable paramThrowable)
  {
    super(paramThrowable);
  }
}
