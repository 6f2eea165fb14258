/*
 * Min-priority queue of TravelersNode ordered by f, stored as an array-backed binary heap. Each
 * node records its own array slot in heapIdx, which is -1 when the node is not in the heap. That
 * index lets changeCost reposition a queued node without searching for it, and insert, pop and
 * changeCost all keep heapIdx in step with the array.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.node.obj;

import java.util.Arrays;
import java.util.NoSuchElementException;

public final class TravelersBinaryHeap {
    private TravelersNode[] heap;
    private int size;

    public TravelersBinaryHeap() {
        // Starts with 128 slots and doubles whenever it is full.
        this.heap = new TravelersNode[128];
        this.size = 0;
    }

    public void insert(TravelersNode node) {
        // A node can be queued only once; to reprioritise a queued node, use changeCost.
        if (node.heapIdx != -1) throw new IllegalStateException("Node already in heap");
        if (size == heap.length) grow();
        siftUp(size, node);
        ++size;
    }

    public TravelersNode pop() {
        if (size == 0) throw new NoSuchElementException("Heap is empty");
        TravelersNode root = heap[0];
        // The last element fills the hole at the root and sinks; with a single element, the heap
        // simply becomes empty.
        TravelersNode last = heap[--size];
        heap[size] = null;
        if (size > 0) siftDown(0, last);
        // Marks the node as out of the heap so it can be inserted again later.
        root.heapIdx = -1;
        return root;
    }

    public void changeCost(TravelersNode node, float newF) {
        float old = node.f; node.f = newF;
        // A lower f can only move the node toward the root and a higher f only toward the leaves.
        // The node must currently be in the heap.
        if (newF < old) siftUp(node.heapIdx, node);
        else siftDown(node.heapIdx, node);
    }

    public boolean isEmpty() { return size == 0; }

    private void siftUp(int i, TravelersNode node) {
        float f = node.f;
        // Parents with a larger f shift down into the hole until the right slot is found, and an
        // equal f stops the climb. Inserting 3 below a root of 5 moves 5 to slot 1 and puts 3 at
        // slot 0.
        while (i > 0) {
            int parent = (i - 1) >>> 1;
            TravelersNode p = heap[parent];
            if (f >= p.f) break;
            heap[i] = p; p.heapIdx = i; i = parent;
        }
        heap[i] = node; node.heapIdx = i;
    }

    private void siftDown(int i, TravelersNode node) {
        int half = size >>> 1;
        float f = node.f;
        // Slots at or beyond size/2 have no children, so the loop stops there. The smaller child
        // is chosen, and a tie leaves the node in place.
        while (i < half) {
            int left = (i << 1) + 1, right = left + 1, child = left;
            TravelersNode c = heap[left];
            if (right < size && heap[right].f < c.f) { child = right; c = heap[right]; }
            if (f <= c.f) break;
            heap[i] = c; c.heapIdx = i; i = child;
        }
        heap[i] = node; node.heapIdx = i;
    }

    private void grow() { heap = Arrays.copyOf(heap, heap.length << 1); }
}
