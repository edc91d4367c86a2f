package com.renverex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the game as the start joins it: the app from g_new(), stepped through the host's tick into an
 * image, with input given through bb_input and the saved state in a temporary home.
 */
abstract class GameHarness{
	/** A saved state with its checksums worked out by hand: deck 3, sound off, pad at 100,90 size
	 * 15, badges 0 and 2, type 1 top 50,40 last 40,50, type 2 top 30 last 30. */
	static final String STATE="0|3|0|0|0|0|0|0|0|0|100|90|15|"+"0|".repeat(12)+"2173|"
		+"5|0|0|0|0|0|0|0|5|"
		+"50|40|40|50|"+"0|".repeat(16)+"720|"
		+"30|30|"+"0|".repeat(18)+"240|"
		+"0|".repeat(21);
	@TempDir
	Path home;
	bb__MyApp app;
	BufferedImage screen;

	@BeforeEach
	void resetHost(){
		System.setProperty("user.home",home.toString());
		bb_input.bb_input_Keys=new int[512];
		bb_input.bb_input_TouchHeld=new int[10];
		bb_input.bb_input_SetMouse(0,0,0);
		bb_input.bb_input_DisableKeyboard();
		bb_input.bb_input_AccelXReading=0.0f;
		bb_.bb__OnScreenControls=0;
		bb_.bb__AccelerometerControls=0;
		bb_.bb__DebugMode=0;
		bb_.bb__iCadeControls=0;
	}

	void start(int width,int height){
		app=new bb__MyApp().g_new();
		screen=new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
	}

	void tick(int count){
		for(int i=0;i<count;i++){
			bb_window.bb_window_Tick(screen);
		}
	}

	void until(BooleanSupplier done){
		for(int i=0;i<5000 && !done.getAsBoolean();i++){
			tick(1);
		}
		assertTrue(done.getAsBoolean());
	}

	void menu(){
		menu(480,320);
	}

	/** Started, loaded, and the menu slid in. */
	void menu(int width,int height){
		start(width,height);
		tick(1);
		until(()->app.f_J_Loader==0 && app.f_MenuIn==0);
	}

	void tap(int x,int y){
		hold(x,y,1);
		hold(x,y,0);
	}

	/** The pointer at x,y, its button held (1) or not, for one tick. */
	void hold(int x,int y,int down){
		bb_input.bb_input_SetMouse(x,y,down);
		tick(1);
	}

	/** Touch 0 held at 40,300 and a second finger on the same line moving from x=from to x=to. */
	void pinch(int from,int to){
		bb_input.bb_input_TouchHeld[1]=1;
		bb_input.bb_input_TouchXPos[1]=from;
		hold(40,300,1);
		bb_input.bb_input_TouchXPos[1]=to;
		tick(2);
	}

	void press(int javaKeyCode){
		bb_input.bb_input_SetKey(javaKeyCode,1);
		tick(1);
		bb_input.bb_input_SetKey(javaKeyCode,0);
		tick(1);
	}

	/** From the menu, the game type's button, a repeatable deal, then the start cards dropped and turned down. */
	void game(int type){
		menu();
		tap(96*type,224);
		bb_random.bb_random_Seed=7;
		until(()->app.f_GameStep==1);
	}

	/** Whether the last frame drew image i with its handle at x,y, at scale. */
	boolean drew(int i,float x,float y,float scale){
		for(int k=0;k<app.f_sprtup;k+=15){
			if(app.f_sprt[k]==i && app.f_sprt[k+1]==x && app.f_sprt[k+2]==y && app.f_sprt[k+4]==scale){
				return true;
			}
		}
		return false;
	}

	/** The characters the font drew in the last frame, spaces left out. */
	String text(){
		StringBuilder out=new StringBuilder();
		for(int i=0;i<app.f_sprtup;i+=15){
			if(app.f_sprt[i]==90.0f){
				out.append((char)(app.f_sprt[i+6]+32));
			}
		}
		return out.toString();
	}

	/** Plays the next round, each pick the right card or a wrong one; returns the step it ends on. */
	int round(boolean right){
		until(()->app.f_GameStep==2);
		for(int k=1;k<=app.f_SeqTo;k++){
			int[] cell=faceDown(app.f_Seq[k],right);
			tap(cell[0],cell[1]);
		}
		until(()->app.f_GameStep!=2);
		return app.f_GameStep;
	}

	/** A face-down card, not turning, with the id (or, when !same, with another id if there is one), in pixels. */
	int[] faceDown(int id,boolean same){
		int x0=(int)(bb_.bb__jscrw*0.5f-(app.f_GridW-1)*25);
		int y0=(int)(bb_.bb__jscrh*0.5f-(app.f_GridH-1)*33);
		int[] any=null;
		for(int x=0;x<app.f_GridW;x++){
			for(int y=0;y<app.f_GridH;y++){
				int card=app.f_Grid[y*15+x];
				if(card>0 && app.f_Grid[y*15+250+x]==-20 && app.f_Grid[y*15+500+x]==0){
					any=new int[]{x*50+x0,y*66+y0};
					if((card==id)==same){
						return any;
					}
				}
			}
		}
		return any;
	}
}
