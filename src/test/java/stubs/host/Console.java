/*
 * Copies everything written to System.out into a buffer, from construction until close, so a test
 * can search the printed text. Writes and reads lock the buffer, so printed() always sees whole
 * bytes while other threads print. The stream captured at construction still gets every byte, and
 * close restores it.
 */
package stubs.host;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/** Tees standard output while open, so that a test can read what the stand-ins print of what arrived. */
public final class Console implements AutoCloseable {

    private final PrintStream console = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public Console() {
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (printed) {
                    console.write(b);
                    printed.write(b);
                }
            }
        }, true));
    }

    public String printed() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    @Override
    public void close() {
        System.setOut(console);
    }
}
