/*
 * Watches the parent directory of one file on a background thread and calls the handler whenever
 * an event of the configured kind names that file. start() runs this object on a new thread. run()
 * stores the file's bare name, then blocks in a loop on a WatchService, ignoring events for other
 * files in the same directory. A shutdown hook closes the service, which makes the blocking take()
 * throw ClosedWatchServiceException; that ends the loop and is logged in run(). The loop also ends
 * when the watch key can no longer be reset.
 */
package com.ca.nfa.odata.listeners;

import com.ca.im.util.Copyright;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches the directory of a file and notifies a handler when events for that file occur.
 *
 */
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class FileEventListener implements Runnable {
    private final static Logger logger = LoggerFactory.getLogger(FileEventListener.class);

    private static final String REGISTRASTION_FAILURE = "something went wrong while registering file change listerner {}";

    /**
     * Bare file name without its directory, set in register() before watching begins; each event's
     * context is compared against it.
     */
    private String configFileName = null;

    private String fullFilePath = null;

    /**
     * The only event kind the directory is registered for, so no other kinds ever reach the loop.
     */
    private WatchEvent.Kind<Path> eventKind;

    private IFileEventHandler eventHandler;

    public FileEventListener(final String filePath, WatchEvent.Kind<Path> eventKind, IFileEventHandler eventHandler) {
        fullFilePath = filePath;
        this.eventKind = eventKind;
        this.eventHandler = eventHandler;
    }

    @Override
    public void run() {

        try {

            // Runs on the thread started by start(); the watch loop blocks here until the service
            // is closed or the key becomes invalid.
            register(fullFilePath);
        }catch(ClosedWatchServiceException e){
            logger.error("Watch Service has been stopped, OData Limiters Parameters update will be discarded");
        }
        catch (IOException e) {

            logger.error(REGISTRASTION_FAILURE, e);
        }
    }

    public void start() {
        try {
            new Thread(this).start();
        }
        catch (Exception e) {

            logger.error("something went wrong while registering file listerner.");
        }
    }

    private void register(final String file) throws IOException {

        if (file != null) {
            Path p = Paths.get(file);
            // Only the last path element is kept because watch event contexts are paths relative
            // to the watched directory, not full paths.
            configFileName = p.getFileName().toString();
            startWatcher(file);
        }
        else {

            logger.error("file not present while registering file listerner.");
        }
    }

    private void startWatcher(String file) throws IOException {
        final WatchService watchService = FileSystems.getDefault().newWatchService();

        final String dirPath = Paths.get(file).getParent().toString();
        Path path = Paths.get(dirPath);
        // The directory is watched, not the file itself, because WatchService registers
        // directories only.
        path.register(watchService, eventKind);

        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    watchService.close();
                } catch (IOException e) {
                    logger.error(REGISTRASTION_FAILURE, e);
                }
            }
        });
        WatchKey key = null;
        while (true) {
            try {
                key = watchService.take(); // this call is blocking until events are present

                //loop for events
                for (WatchEvent<?> event : key.pollEvents()) {
                    // One key can carry several events for the same file, and each one calls the
                    // handler, so a single save may trigger more than one notification.
                    if(event.context().toString().equals(configFileName)){
                        handleEvent();
                    }
                }

                // The key must be reset to receive further events; a false result means the
                // directory is no longer watchable, so watching stops and the watch service is closed.
                boolean reset = key.reset(); //reset key
                if (!reset) {
                    logger.info("could not reset the watch key");
                    break;

                }
            } catch (InterruptedException e) {
                logger.error(REGISTRASTION_FAILURE, e);
            }
        }
        // Reached only after a failed reset; closing the service here releases the directory
        // registration.
        watchService.close();
    }

    private void handleEvent() {
        logger.info("handling event {} for {}", eventKind, configFileName);
        // The handler runs on the watcher thread, so a slow handler delays processing of later
        // events.
        eventHandler.onEvent();
    }


}
