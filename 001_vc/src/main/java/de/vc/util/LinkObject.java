/*
 * Node of a singly linked chain that holds one object. getNextObject returns null at the end of
 * the chain.
 */
package de.vc.util;

public class LinkObject {

    LinkObject next;
    Object object;


    public LinkObject getNextLink() {
        return next;
    }

    public Object getNextObject() {
        return next == null ? null : next.object;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object o) {
        this.object = o;
    }

    public void setNextLink(LinkObject link) {
        next = link;
    }
}
