package app.gms.util;

import com.google.android.gms.common.api.Status;

public class StatusException
  extends Exception
{
  public StatusException(Status paramStatus)
  {
    // Message is the status code, a colon, then the status message, or nothing when it is null.
    super(paramStatus.getStatusCode() + ": " + (paramStatus.getStatusMessage() == null ? "" : new StringBuilder().append(paramStatus.getStatusMessage()).toString()));
  }
  
  public StatusException() {}
  
  public StatusException(String paramString, Throwable paramThrowable)
  {
    super(paramString, paramThrowable);
  }
}
