/*
 * Runs one mode 2 page request on a new thread named PlaylistRequester and turns a build error, a
 * read error or a fetched body into a call on the parser. Both error paths report through the
 * reporter and deliver an empty page with an empty continuation. A body that is read successfully
 * goes to parser.parse, which does the delivery itself.
 */
package unnamed;

import com.dranetro.tubi.model.VideoObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Mode 2's page requests: sends a request off the UI thread and has the parser hand the page to
 * the listener on the UI thread. A failure is reported and gives an empty page with no
 * continuation, which removes the loading row and ends paging.
 */
public class PlaylistRequester {
    public final ActivityBridge bridge;
    public final ListenerAdapter listener;
    public final PlaylistErrorReporter reporter;
    public final ResultParser parser;

    public PlaylistRequester(ActivityBridge bridge, ListenerAdapter listener, PlaylistErrorReporter reporter,
                             ResultParser parser) {
        this.bridge = bridge;
        this.listener = listener;
        this.reporter = reporter;
        this.parser = parser;
    }

    /**
     * error is what building the request threw (the request is then null).
     */
    public void request(final Exception error, final UrlRequest request) {
        // A null request counts as a failure even when no error was given; the reporter then
        // receives null.
        if (error != null || request == null) {
            reporter.report(error);
            // Called on the caller's thread, but deliver still posts the result to the UI thread.
            parser.deliver(new ArrayList<VideoObject>(), "");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // The blocking read runs on the new thread, so request returns at once.
                    body = VideoFetcher.getBody(request);
                } catch (IOException e) {
                    reporter.report(e);
                    parser.deliver(new ArrayList<VideoObject>(), "");
                    return;
                }
                parser.parse(body);
            }
        }, "PlaylistRequester").start();
    }
}
