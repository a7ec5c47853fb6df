package org.synorel.util.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an input stream into an output stream on its own thread, from the moment the pump is
 * made until the end of the input stream.
 */
public class StreamPump {

    /** The thread that copies. */
    private final Thread thread;

    /** The failure that ended the copy, if any. */
    private IOException failure;

    /**
     * Starts copying <code>in</code> into <code>out</code>.
     * 
     * @param out the stream written to
     * @param in the stream read until its end
     */
    public StreamPump(final OutputStream out, final InputStream in) {
        thread = new Thread(new Runnable() {
            public void run() {
                try {
                    in.transferTo(out);
                } catch (IOException e) {
                    failure = e;
                }
            }
        }, "StreamPump");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Waits until the copy has finished.
     * 
     * @throws InterruptedException if interrupted while waiting
     * @throws IOException if the copy failed
     */
    public void waitFor() throws InterruptedException, IOException {
        thread.join();
        if (failure != null) {
            throw failure;
        }
    }
}
