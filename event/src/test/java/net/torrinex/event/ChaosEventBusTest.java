/*
 * Tests the event bus singleton with Recorder listeners, which note each event and the thread it
 * arrived on. fireConcurrentEvent must call every registered listener synchronously on the calling
 * thread and skip any listener that was removed. fireEvent must deliver on a different thread, so
 * that test waits on the recorder's latch before it reads anything.
 */
package net.torrinex.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

public class ChaosEventBusTest {

    private ChaosEventBus bus;

    @Before
    public void createBus() {
        // create() runs before getInstance() so each test fetches the bus set up for it.
        ChaosEventBus.create();
        bus = ChaosEventBus.getInstance();
    }

    /** Records the events it gets and the threads they arrive on. */
    private static class Recorder implements ChaosEventListener {
        List events = new ArrayList();
        List threads = new ArrayList();
        /**
         * Counted down on the first event, so the asynchronous test can wait until the listener
         * has run before it reads the lists.
         */
        CountDownLatch received = new CountDownLatch(1);

        public void eventPerformed(ChaosEvent event) {
            events.add(event);
            threads.add(Thread.currentThread());
            received.countDown();
        }
    }

    @Test
    public void concurrentEventReachesEveryListenerOnCallersThreadButNotRemovedOnes() {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        Recorder removed = new Recorder();
        bus.addEventListener(first);
        bus.addEventListener(second);
        bus.addEventListener(removed);
        // Registered and then removed, so this listener checks that removal takes a listener out
        // of delivery.
        bus.removeEventListener(removed);

        ChaosEvent event = new ChaosErrorEvent(new IllegalStateException("boom"));
        bus.fireConcurrentEvent(event);

        assertEquals(List.of(event), first.events);
        assertEquals(List.of(event), second.events);
        // The asserts run as soon as fireConcurrentEvent returns, with no waiting, so they pass
        // only if delivery happened synchronously on this thread.
        assertSame(Thread.currentThread(), first.threads.get(0));
        assertSame(Thread.currentThread(), second.threads.get(0));
        assertTrue(removed.events.isEmpty());
    }

    @Test
    public void fireEventDeliversOnAnotherThread() throws InterruptedException {
        Recorder recorder = new Recorder();
        bus.addEventListener(recorder);

        ChaosEvent event = new ChaosErrorEvent(null);
        bus.fireEvent(event);

        // await returns false if nothing arrives within ten seconds, which fails the test instead
        // of hanging it.
        assertTrue(recorder.received.await(10, TimeUnit.SECONDS));
        assertEquals(List.of(event), recorder.events);
        // This thread differs from the test's own, which shows fireEvent delivered on another
        // thread.
        assertNotSame(Thread.currentThread(), recorder.threads.get(0));
    }
}
