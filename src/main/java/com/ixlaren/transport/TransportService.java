/*
 * Sends a request through HttpClient when its options ask for HTTP, and otherwise over one shared
 * line-based socket. Socket answers are matched to requests by id through the pending map.
 * sendRequest registers the entry and its timeout before it connects and writes. Whichever of
 * answer, timeout, failed write or lost connection removes the entry first is the one that calls
 * the handler. A daemon reader thread per connection parses each line: messages with an action go
 * to the registered receive handler on the generic pool, and others go to the pending request with
 * that id.
 */
package com.ixlaren.transport;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.ixlaren.api.ActionListener;
import com.ixlaren.api.JimRequest;
import com.ixlaren.common.log.JimLog;
import com.ixlaren.common.unit.TimeValue;
import com.ixlaren.common.util.Context;
import com.ixlaren.nlb.service.NLBService;
import com.ixlaren.settings.Settings;
import com.ixlaren.threadPool.ThreadPool;
import com.ixlaren.transport.http.HttpClient;
import com.ixlaren.transport.http.HttpRequest;
import com.ixlaren.transport.http.HttpResponse;
import com.ixlaren.transport.http.netty.NettyHttpRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Sends the SDK's requests and hands their answers to the response handlers. JimRequests go over
 * the IM socket (to NLBService's server), one JSON object per line: a request
 * {"id","action","data"}, its answer {"id","code","msg","data"} with the request's id. A line with
 * an "action" that comes from the server is a request for the receive handler registered under
 * that action. Requests sent with TransportRequestOptions.withHttp() go through the HttpClient.
 */
@Singleton
public class TransportService {

    public static final String TCP_HOST = NLBService.TCP_HOST;
    public static final String TCP_PORT = NLBService.TCP_PORT;
    public static final String TCP_CONNECT_TIMEOUT = "transport.tcp.connect_timeout";
    /**
     * Both timeouts are read from Settings on each use, with defaults of 10 s to connect and 30 s
     * per request.
     */
    public static final String TCP_REQUEST_TIMEOUT = "transport.tcp.request_timeout";

    /**
     * Handler executor name meaning run in place, on the reader, timer or HTTP callback thread
     * that produced the result.
     */
    private static final String SAME = "same";

    private final Settings settings;
    private final ThreadPool threadPool;
    private final HttpClient httpClient;
    private final NLBService nlbService;

    /**
     * Keyed by request id.
     */
    private final Map<String, Pending<?>> pending = new ConcurrentHashMap<>();
    private final Map<String, BaseTransportReceiveHandler<?>> receiveHandlers = new ConcurrentHashMap<>();
    /**
     * One thread serves every request timeout.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(
            com.ixlaren.common.concurrent.EsExecutors.daemonThreadFactory("jim-transport-timer"));

    /**
     * Volatile so isConnected reads it without the lock; out is only touched inside the
     * synchronized connect and write.
     */
    private volatile Socket socket;
    private OutputStream out;

    /**
     * One stateless channel is passed to every receive handler.
     */
    private final TransportChannel channel = new TransportChannel() {
    };

    @Inject
    public TransportService(Settings settings, ThreadPool threadPool, HttpClient httpClient, NLBService nlbService) {
        this.settings = settings;
        this.nlbService = nlbService;
        this.threadPool = threadPool;
        this.httpClient = httpClient;
    }

    /**
     * A later registration for the same action replaces the earlier one.
     */
    public void registerRequestHandler(String action, BaseTransportReceiveHandler<?> handler) {
        receiveHandlers.put(action, handler);
    }

    public boolean isConnected() {
        Socket s = socket;
        // Socket.isConnected stays true after close, hence the isClosed check.
        return s != null && s.isConnected() && !s.isClosed();
    }

    /**
     * Opens the IM socket unless it is open already.
     */
    public synchronized void connect() throws IOException {
        // Synchronized, so senders racing here open at most one socket.
        if (isConnected()) {
            return;
        }
        InetSocketAddress address = nlbService.serverAddress();
        if (address == null) {
            throw new IOException("no IM server port set (" + TCP_PORT + ")");
        }
        TimeValue timeout = settings.getAsTime(TCP_CONNECT_TIMEOUT, TimeValue.timeValueSeconds(10));
        final Socket s = new Socket();
        s.connect(address, (int) timeout.millis());
        out = s.getOutputStream();
        // out is set before the socket is published, so isConnected turns true only once writes
        // have a stream.
        socket = s;
        // Each reader is bound to its own socket, so after a reconnect an old reader can tell from
        // socket == s that it is no longer current.
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(s);
            }
        }, "jim-transport-reader");
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized void disconnect() {
        Socket s = socket;
        // Clearing the field makes isConnected false, so the next sendRequest connects again and
        // replaces out.
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public <T extends TransportResponse> void sendRequest(String action, TransportRequest request,
                                                          TransportRequestOptions options,
                                                          final TransportResponseHandler<T> handler) {
        // HTTP options win, and the request then need not be a JimRequest.
        if (options != null && options.isHttp()) {
            sendHttp(action, request, options, handler);
            return;
        }
        if (!(request instanceof JimRequest)) {
            // Failures reach the handler through its executor; nothing is thrown to the caller.
            fail(handler, new ActionTransportException(null, null, action, "only JimRequest goes over the socket", null));
            return;
        }
        JimRequest jimRequest = (JimRequest) request;
        final String id = jimRequest.getRequestId();
        final Pending<T> entry = new Pending<>(handler);
        entry.action = action;
        // Registered before the write, so an answer arriving at once on the reader thread finds
        // its entry.
        pending.put(id, entry);
        long timeout = settings.getAsTime(TCP_REQUEST_TIMEOUT, TimeValue.timeValueSeconds(30)).millis();
        // Scheduled before connecting, so a slow connect uses up the request's time: with the
        // defaults, a 10 s connect leaves 20 s for the answer.
        entry.timeout = timer.schedule(new Runnable() {
            @Override
            public void run() {
                // A null result means another path already handled the request, so the handler
                // hears only once.
                Pending<?> p = pending.remove(id);
                if (p != null) {
                    fail(p.handler, new ActionTransportException(null, null, p.action, "request timed out", null));
                }
            }
        }, timeout, TimeUnit.MILLISECONDS);
        try {
            connect();
            // Recorded so read's cleanup fails only the requests sent on the connection that
            // closed.
            entry.socket = socket;
            write(jimRequest.toJson().toString());
        } catch (IOException e) {
            // Skipped if the timeout already removed the entry, which keeps the handler from being
            // called twice.
            if (pending.remove(id) != null) {
                entry.timeout.cancel(false);
                // Drops the broken socket so the next request opens a new one.
                disconnect();
                fail(handler, new ActionTransportException(null, null, action, e));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends TransportResponse> void sendHttp(final String action, TransportRequest request,
                                                        TransportRequestOptions options,
                                                        final TransportResponseHandler<T> handler) {
        // The HTTP path casts the request to NettyHttpRequest, so any other request type throws
        // ClassCastException here.
        HttpRequest httpRequest = new HttpRequest((NettyHttpRequest) request, options.httpMethod());
        httpClient.newCall(httpRequest).execute(new ActionListener<HttpResponse>() {
            @Override
            public void onResponse(final HttpResponse response) {
                executor(handler.executor()).execute(new Runnable() {
                    @Override
                    public void run() {
                        // The cast is unchecked, so an HTTP handler's response type must be one
                        // that HttpResponse is.
                        handler.handleResponse((T) response);
                    }
                });
            }

            @Override
            public void onFailure(Throwable e) {
                // A TransportException is passed through as it is; any other error is wrapped with
                // the action.
                fail(handler, e instanceof TransportException ? (TransportException) e
                        : new ActionTransportException(null, null, action, e));
            }
        });
    }

    /**
     * Synchronized so lines from concurrent senders don't interleave; the newline ends each JSON
     * object.
     */
    private synchronized void write(String line) throws IOException {
        if (out == null) {
            throw new IOException("not connected");
        }
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private void read(Socket s) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                try {
                    // A line that is not a JSON object, or whose dispatch throws, is logged and
                    // skipped while the connection stays open.
                    dispatch(JsonParser.parseString(line).getAsJsonObject());
                } catch (RuntimeException e) {
                    JimLog.error("TransportService: bad message " + line, e);
                }
            }
        } catch (IOException e) {
            JimLog.warn("TransportService: connection lost", e);
        } finally {
            // Only the current socket is closed, so an old reader cannot close a newer connection.
            if (socket == s) {
                disconnect();
            }
            // requests still waiting on this connection get no answer any more
            for (String id : pending.keySet()) {
                Pending<?> p = pending.get(id);
                // Removing only this exact entry lets a timeout or answer that got there first
                // keep its claim; iterating the concurrent map tolerates those removals.
                if (p != null && p.socket == s && pending.remove(id, p)) {
                    if (p.timeout != null) {
                        p.timeout.cancel(false);
                    }
                    fail(p.handler, new ActionTransportException(null, null, p.action, "connection closed", null));
                }
            }
        }
    }

    private void dispatch(JsonObject message) {
        JsonElement action = message.get("action");
        // An "action" marks a request from the server; any other message is read as an answer.
        if (action != null && !action.isJsonNull()) {
            receive(action.getAsString(), message);
            return;
        }
        JsonElement id = message.get("id");
        // A message without an id is handled like an answer to an unknown request.
        Pending<?> p = id == null || id.isJsonNull() ? null : pending.remove(id.getAsString());
        if (p == null) {
            JimLog.warn("TransportService: answer to no pending request " + message);
            return;
        }
        // If the timer had already fired, it would have removed the entry and p would be null.
        p.timeout.cancel(false);
        p.answer(message);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void receive(final String action, JsonObject message) {
        final BaseTransportReceiveHandler handler = receiveHandlers.get(action);
        if (handler == null) {
            JimLog.warn("TransportService: no handler for " + action);
            return;
        }
        final TransportRequest request = handler.newInstance();
        // Only JimRequest instances are filled from the message; other request types reach the
        // handler empty.
        if (request instanceof JimRequest) {
            ((JimRequest) request).readFrom(message);
        }
        final Context context = new Context();
        context.setAttribute("action", action);
        // Handlers run on the generic pool so a slow one does not stall the reader; their
        // exceptions are logged.
        threadPool.generic().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.doMessageReceived(context, request, channel);
                } catch (Exception e) {
                    JimLog.error("TransportService: handler of " + action + " failed", e);
                }
            }
        });
    }

    private Executor executor(String name) {
        // A null or "same" name runs the callback in place.
        if (name == null || SAME.equals(name)) {
            return new Executor() {
                @Override
                public void execute(Runnable command) {
                    command.run();
                }
            };
        }
        // Any other name goes to ThreadPool, which creates the pool on first use.
        return threadPool.executor(name);
    }

    private void fail(final TransportResponseHandler<?> handler, final TransportException e) {
        executor(handler.executor()).execute(new Runnable() {
            @Override
            public void run() {
                handler.handleException(e);
            }
        });
    }

    /**
     * One socket request awaiting its answer; action feeds error messages, and timeout is
     * cancelled by whoever removes the entry.
     */
    private final class Pending<T extends TransportResponse> {
        final TransportResponseHandler<T> handler;
        String action;
        ScheduledFuture<?> timeout;
        /**
         * Volatile because the sender writes it and the reader thread reads it; it stays null if
         * connect fails, so read's cleanup never matches such a request.
         */
        volatile Socket socket;

        Pending(TransportResponseHandler<T> handler) {
            this.handler = handler;
        }

        void answer(JsonObject message) {
            final T response = handler.newInstance();
            // Parsed on the reader thread before the hand-off, so the handler gets a filled
            // response.
            response.readFrom(message);
            executor(handler.executor()).execute(new Runnable() {
                @Override
                public void run() {
                    handler.handleResponse(response);
                }
            });
        }
    }
}
