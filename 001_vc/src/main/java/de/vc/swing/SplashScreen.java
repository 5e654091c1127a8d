/*
 * Shows an undecorated window holding a single image, sized to that image, for a fixed time or
 * until it is hidden. Timing and closing share this window's monitor. setVisible and the timer
 * thread call notifyAll on it, which wakes both the timer's timed wait and any thread blocked in
 * waitForClose.
 */
package de.vc.swing;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

import javax.swing.JWindow;

/**
 * A very simple splash screen
 */
public class SplashScreen extends JWindow {

    public SplashScreen() {
        super();
    }

    public SplashScreen(URL url) {
        this.setImage(url);
    }

    public SplashScreen(Window parent) {
        super(parent);
    }

    public SplashScreen(Window parent, URL url) {
        super(parent);
        this.setImage(url);
    }

    public void setImage(String file) {
        this.setImage(Toolkit.getDefaultToolkit().createImage(file));
    }

    public void setImage(URL url) {
        this.setImage(Toolkit.getDefaultToolkit().createImage(url));
    }

    public void setImage(Image image) {
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(new ImageComponent(image), BorderLayout.CENTER);
        this.setSize(image.getWidth(this), image.getHeight(this));
    }

    public void centerMe() {
        SwingToolKit.center(this);
    }

    /**
     * With async the call returns at once and a new thread disposes the window after millis.
     * Otherwise the calling thread itself sleeps for millis and then disposes.
     */
    public void show(final int millis, boolean async) {
        if (async) {
            show();
            new Thread() {
                public void run() {
                    synchronized (SplashScreen.this) {
                        try {
                            // Ends early if setVisible is called in the meantime, since it
                            // notifies this monitor; millis 0 waits until such a call.
                            SplashScreen.this.wait(millis);
                        } catch (InterruptedException ex) {}
                    }
                    SplashScreen.this.dispose();
                    synchronized (SplashScreen.this) {
                        // Wakes threads in waitForClose so they recheck isVisible after the
                        // dispose.
                        SplashScreen.this.notifyAll();
                    }
                }
            }.start();
        } else {
            show();
            try {
                Thread.sleep(millis);
            } catch (InterruptedException ex) {}

            dispose();
        }
    }

    public void setVisible(boolean v) {
        super.setVisible(v);
        synchronized (this) {
            this.notifyAll();
        }
    }

    public void waitForClose() {
        synchronized (this) {
            // Rechecks visibility after each wake-up, so a notification while the window is still
            // shown does not end the wait.
            while (this.isVisible()) {
                try {
                    this.wait();
                } catch (InterruptedException ex) {}
            }
        }
    }
}
