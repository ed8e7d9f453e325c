package stubs;

import com.privirix.mamacc.AppActivity;
import com.privirix.sdk.cocos.CocosCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the game script: starts AppActivity under Robolectric, then sends each line of the
 * calls file named by -Dcalls as the engine would: "isMethodSupport NAME", "regBytes KEY FILE",
 * or "METHOD JSON" for CocosCall.eval. Run: mvn test -Dtest=GameRunner -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class GameRunner
{
	@Test
	public void play() throws Exception
	{
		Robolectric.buildActivity(AppActivity.class).setup();
		CocosEngine.settle();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls"))))
		{
			String[] call = line.trim().split(" ", 3);
			System.out.println("> " + line);
			if (call[0].isEmpty() || call[0].startsWith("#"))
				continue;
			if (call[0].equals("isMethodSupport"))
				System.out.println("isMethodSupport " + CocosCall.isMethodSupport(call[1]));
			else if (call[0].equals("regBytes"))
				CocosCall.regBytes(call[1], Files.readAllBytes(Paths.get(call[2])));
			else
				CocosCall.eval(call[0], line.trim().substring(call[0].length()).trim());
			CocosEngine.settle();
		}
	}
}
