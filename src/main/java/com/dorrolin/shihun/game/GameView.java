/*
 * A SurfaceView owning one single-thread executor; gameThreadQueueEvent hands a Runnable to it and
 * returns at once, so callers on any thread never wait for the engine call to run.
 */
package com.dorrolin.shihun.game;

import android.content.Context;
import android.view.SurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The engine's surface. Calls into the engine run on its one game thread, in the order they are
 * queued, so the Java side never calls the engine from two threads at once.
 */
public class GameView extends SurfaceView {
	private final ExecutorService gameThread = Executors.newSingleThreadExecutor();

	public GameView(Context context) {
		super(context);
	}

	public void gameThreadQueueEvent(Runnable event) {
		gameThread.execute(event);
	}
}
