package de.vc.jfo.tools;

import static org.junit.Assert.*;

import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.BlockContainer;
import de.vc.jfo.flow.Inline;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TreeWalkerTest {

    @Test
    public void removeStepsBackAndBlocksAreFound() {
        Block block = new Block();
        Inline inline = new Inline("in");
        block.add("a");
        block.add(inline);
        block.add("b");
        block.add("c");

        // from inside the inline, step out to the enclosing block
        TreeWalker walker = new TreeWalker(inline);
        assertTrue(walker.stepOutToBlock());
        // "a" is at index 0, so the inline is at index 1 in the block.
        assertEquals(1, walker.getIndex());

        // the loop ResultInserter uses takes every following sibling
        List<Object> moved = new ArrayList<Object>();
        while (walker.hasNext()) {
            walker.selectNext();
            // Each remove takes the selected sibling ("b", then "c"), while "a" and the inline
            // stay in the block.
            moved.add(walker.remove());
        }
        assertEquals(2, moved.size());
        assertEquals(2, block.getElements().size());

        // entering a container without blocks places a new block after it
        BlockContainer container = new BlockContainer();
        BlockContainer outer = new BlockContainer();
        outer.add(container);
        TreeWalker w = new TreeWalker(outer);
        w.setIndex(0);
        w.stepInto();
        // The container holds no block, so false is returned and a new Block is placed after the
        // container in outer.
        assertFalse(w.seekLastBlock());
        assertTrue(outer.getElements().get(1) instanceof Block);
        // A container that is not inside anything has no block to step out to.
        assertFalse(new TreeWalker(container).stepOutToBlock());
    }
}
