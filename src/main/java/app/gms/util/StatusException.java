package app.gms.util;

import com.google.android.gms.common.api.Status;

public class StatusException
  extends Exception
{
  public StatusException(Status paramStatus)
  {
    // Message is m, a colon, then n, or nothing when n is null.
    super(paramStatus.m + ": " + (paramStatus.n == null ? "" : new StringBuilder().append(paramStatus.n).toString()));
  }
  
  public StatusException() {}
  
  public StatusException(String paramString, Throwable paramThrowable)
  {
    super(paramString, paramThrowable);
  }
}
