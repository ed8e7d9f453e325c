package stubs;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.privirix.sdk.cocos.CocosCall;
import com.welvaren.xutils.task.BackgroundTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the Cocos engine's side of CocosCall (the engine is not rebuilt): under Robolectric
 * it takes the place of the native handleMethodResult, keeping and printing each result string.
 */
@Implements(CocosCall.class)
public class CocosEngine
{
	public static final List<String> results = new CopyOnWriteArrayList<String>();

	@Implementation
	protected void handleMethodResult(String result)
	{
		System.out.println("handleMethodResult " + result);
		results.add(result);
	}

	/**
	 * Lets the background tasks queued so far finish, then runs the main looper.
	 */
	public static void settle() throws InterruptedException
	{
		CountDownLatch drained = new CountDownLatch(1);
		BackgroundTask.serialExecutor.execute(drained::countDown);
		drained.await();
		shadowOf(getMainLooper()).idle();
	}
}
