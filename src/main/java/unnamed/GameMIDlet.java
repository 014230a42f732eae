/*
 * Starts the game. The constructor puts the canvas on the display and reads four URLs from the
 * application properties. startApp and pauseApp forward to the canvas's show and hide
 * notifications, and destroyApp stops the game before exiting.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// 游戏的入口
public class GameMIDlet extends MIDlet {
	GameCanvas gameCanvas = new GameCanvas( this ); //画图主类	
	public static String baseUrl, tj1Url, tj2Url, tj3Url, qqGameUrl; //统计用的url	
	//建立游戏实例
	public GameMIDlet() {
		Display.getDisplay( this ).setCurrent( gameCanvas );
		GameMIDlet.qqGameUrl = getAppProperty("QQGameUrl");
		GameMIDlet.tj1Url = getAppProperty("Tj1Url");
		GameMIDlet.tj2Url = getAppProperty("Tj2Url");
		GameMIDlet.tj3Url = getAppProperty("Tj3Url");
	}
	
	public void startApp() {
		gameCanvas.showNotify();
	}
	
	public void pauseApp() {
		gameCanvas.hideNotify();
	}
	//销毁应用程序
	public void destroyApp( boolean unconditional ) {
		gameCanvas.stopGame();
		notifyDestroyed();
	}
}
