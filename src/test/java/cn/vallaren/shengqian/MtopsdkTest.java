/*
 * Plain JUnit tests of mtopsdk's network layer, run without Robolectric. The first test gives
 * NetworkListenerAdapter a listener and a list-backed executor, so events reach the listener only
 * when the test runs the queued tasks. Listener records each event followed by its context. The
 * second test builds a request from MtopRequest fields and a header map, then checks the method,
 * the form content type, the encoded body and the header.
 */
package cn.vallaren.shengqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.network.MtopRequest;
import mtopsdk.network.api.body.DefaultRequestBuilder;
import mtopsdk.network.event.FinishEvent;
import mtopsdk.network.event.HeaderEvent;
import mtopsdk.network.event.NetworkListenerAdapter;
import mtopsdk.network.event.NetworkListeners;
import mtopsdk.transport.http.Request;
import mtopsdk.transport.http.Response;

/** mtopsdk's notifiers hand header and finish events to a listener; its builder makes a form request. */
public class MtopsdkTest {

    static class Listener implements NetworkListeners.HeaderListener, NetworkListeners.FinishListener {
        final List<Object> events = new ArrayList<>();

        @Override
        public void onHeader(HeaderEvent event, Object context) {
            events.add(event);
            events.add(context);
        }

        @Override
        public void onFinished(FinishEvent event, Object context) {
            events.add(event);
            events.add(context);
        }
    }

    @Test
    public void notifiersDeliverHeaderAndFinishEvents() {
        Listener listener = new Listener();
        List<Runnable> queued = new ArrayList<>();
        // Using queued::add as the executor holds each delivery until the test runs the list,
        // which proves that notification does not call the listener directly.
        NetworkListenerAdapter adapter = new NetworkListenerAdapter(listener, queued::add);
        Map<String, List<String>> headers = Collections.singletonMap("Content-Type", Collections.singletonList("text/plain"));
        Response response = new Response(200, headers, "ok".getBytes(StandardCharsets.UTF_8));
        adapter.notifyHeader(response, "ctx");
        adapter.notifyFinish(response, "ctx");
        assertTrue("delivered on the executor", listener.events.isEmpty());
        queued.forEach(Runnable::run);

        // Listener adds the event and then the context, so index 0 is the header event, 1 its
        // context, 2 the finish event and 3 its context.
        assertEquals("MtopHeaderEvent [code=200, header=" + headers + "]", listener.events.get(0).toString());
        FinishEvent finish = (FinishEvent) listener.events.get(2);
        assertEquals(200, finish.getResponse().code);
        assertEquals("ok", new String(finish.getResponse().body, StandardCharsets.UTF_8));
        assertSame("ctx", listener.events.get(3));
    }

    @Test
    public void builderMakesFormRequest() throws Exception {
        // LinkedHashMap keeps insertion order, so api comes before q in the encoded body.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("api", "mtop.item.get");
        // The value mixes non-ASCII characters, spaces and an ampersand, so the body checks UTF-8
        // percent-encoding, + for a space and %26 for the ampersand.
        fields.put("q", "T恤 & 裤");
        Request request = new DefaultRequestBuilder().build(new MtopRequest("http://api.shop.example:9998/mtop", fields),
                Collections.singletonMap("If-None-Match", "e1"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        request.body.writeTo(body);
        assertEquals("POST", request.method);
        assertEquals("application/x-www-form-urlencoded;charset=UTF-8", request.body.contentType());
        assertEquals("api=mtop.item.get&q=T%E6%81%A4+%26+%E8%A3%A4", body.toString("UTF-8"));
        assertEquals("e1", request.headers.get("If-None-Match"));
    }
}
