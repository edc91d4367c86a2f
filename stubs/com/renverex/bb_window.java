// A small replacement of the game runtime, written from the game's calls: the desktop window (Swing)
// that drives the registered app, and the tick that the window and the tests share.
package com.renverex;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

class bb_window{
	static bb_app_App bb_window_App;
	static int bb_window_Created=0;
	static Timer bb_window_Timer;
	static BufferedImage bb_window_Image;
	/**
	 * One tick into t_image, whose size is the device size: m_OnCreate the first time, then
	 * m_OnUpdate and m_OnRender.
	 */
	static int bb_window_Tick(BufferedImage t_image){
		bb_graphics.bb_graphics_Begin(t_image);
		if(bb_window_Created==0){
			bb_window_Created=1;
			bb_window_App.m_OnCreate();
		}
		bb_window_App.m_OnUpdate();
		bb_input.bb_input_EndUpdate();
		bb_window_App.m_OnRender();
		bb_graphics.bb_graphics_End();
		return 0;
	}
	/**
	 * Makes a running window's timer follow bb_app_UpdateRate at once.
	 */
	static int bb_window_Rate(){
		if(bb_window_Timer!=null){
			bb_window_Timer.setDelay(1000/bb_app.bb_app_UpdateRate);
			bb_window_Timer.setInitialDelay(1000/bb_app.bb_app_UpdateRate);
			bb_window_Timer.restart();
		}
		return 0;
	}
	/**
	 * Opens a resizable window with a t_width by t_height drawing area and sets the app going.
	 */
	static int bb_window_Open(int t_width,int t_height){
		SwingUtilities.invokeLater(()->{
			JFrame t_frame=new JFrame("Memory");
			JPanel t_panel=new JPanel(){
				@Override
				protected void paintComponent(Graphics t_g){
					t_g.drawImage(bb_window_Image,0,0,null);
				}
			};
			t_panel.setPreferredSize(new Dimension(t_width,t_height));
			t_panel.setFocusable(true);
			t_panel.addKeyListener(new KeyAdapter(){
				@Override
				public void keyPressed(KeyEvent t_e){
					bb_input.bb_input_SetKey(t_e.getKeyCode(),1);
				}
				@Override
				public void keyReleased(KeyEvent t_e){
					bb_input.bb_input_SetKey(t_e.getKeyCode(),0);
				}
				@Override
				public void keyTyped(KeyEvent t_e){
					bb_input.bb_input_Typed(t_e.getKeyChar());
				}
			});
			MouseAdapter t_mouse=new MouseAdapter(){
				@Override
				public void mousePressed(MouseEvent t_e){
					bb_input.bb_input_SetMouse(t_e.getX(),t_e.getY(),1);
				}
				@Override
				public void mouseReleased(MouseEvent t_e){
					bb_input.bb_input_SetMouse(t_e.getX(),t_e.getY(),0);
				}
				@Override
				public void mouseMoved(MouseEvent t_e){
					bb_input.bb_input_SetMouse(t_e.getX(),t_e.getY(),bb_input.bb_input_MouseHeld);
				}
				@Override
				public void mouseDragged(MouseEvent t_e){
					mouseMoved(t_e);
				}
			};
			t_panel.addMouseListener(t_mouse);
			t_panel.addMouseMotionListener(t_mouse);
			t_frame.addWindowListener(new WindowAdapter(){
				@Override
				public void windowIconified(WindowEvent t_e){
					bb_window_App.m_OnSuspend();
				}
				@Override
				public void windowDeiconified(WindowEvent t_e){
					bb_window_App.m_OnResume();
				}
			});
			t_frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			t_frame.add(t_panel);
			t_frame.pack();
			t_frame.setVisible(true);
			t_panel.requestFocusInWindow();
			bb_window_Timer=new Timer(1000/bb_app.bb_app_UpdateRate,t_ev->{
				if(t_panel.getWidth()<1 || t_panel.getHeight()<1){
					return;
				}
				if(bb_window_Image==null || bb_window_Image.getWidth()!=t_panel.getWidth() || bb_window_Image.getHeight()!=t_panel.getHeight()){
					bb_window_Image=new BufferedImage(t_panel.getWidth(),t_panel.getHeight(),BufferedImage.TYPE_INT_RGB);
				}
				bb_window_Tick(bb_window_Image);
				t_panel.repaint();
			});
			bb_window_Timer.start();
		});
		return 0;
	}
}
