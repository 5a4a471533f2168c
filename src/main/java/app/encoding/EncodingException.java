/*
 * Unchecked encoding error that keeps an optional cause in its own field and returns it from
 * getCause.
 */
package app.encoding;

public class EncodingException
    extends IllegalStateException
{
    private Throwable cause;

    public EncodingException(String msg)
    {
        super(msg);
    }

    public EncodingException(String msg, Throwable cause)
    {
        super(msg);

        this.cause = cause;
    }

    @Override
    public Throwable getCause()
    {
        return cause;
    }
}
