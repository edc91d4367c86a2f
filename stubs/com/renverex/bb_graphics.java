// A small replacement of the game runtime, written from the game's calls: drawing over Java2D into
// the image that the host's tick hands in.
package com.renverex;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

class bb_graphics{
	static BufferedImage bb_graphics_Target;
	static Graphics2D bb_graphics_Canvas;
	static float bb_graphics_R=255.0f;
	static float bb_graphics_G=255.0f;
	static float bb_graphics_B=255.0f;
	static float bb_graphics_A=1.0f;
	/**
	 * Called by the host around each tick: later draws go into t_target, whose size is the device size.
	 */
	static int bb_graphics_Begin(BufferedImage t_target){
		bb_graphics_Target=t_target;
		bb_graphics_Canvas=t_target.createGraphics();
		return 0;
	}
	static int bb_graphics_End(){
		bb_graphics_Canvas.dispose();
		return 0;
	}
	public static int bb_graphics_DeviceWidth(){
		return bb_graphics_Target.getWidth();
	}
	public static int bb_graphics_DeviceHeight(){
		return bb_graphics_Target.getHeight();
	}
	/**
	 * Reads data/t_path from the classpath and cuts t_frames frames of t_width by t_height, left to
	 * right, then top to bottom. Flags 1 puts the handle at each frame's centre. Null when missing.
	 */
	public static bb_graphics_Image bb_graphics_LoadImage2(String t_path,int t_width,int t_height,int t_frames,int t_flags){
		BufferedImage t_sheet;
		try(InputStream t_in=bb_graphics.class.getResourceAsStream("/data/"+t_path)){
			if(t_in==null){
				return null;
			}
			BufferedImage t_read=ImageIO.read(t_in);
			t_sheet=new BufferedImage(t_read.getWidth(),t_read.getHeight(),BufferedImage.TYPE_INT_ARGB);
			t_sheet.createGraphics().drawImage(t_read,0,0,null);
		}catch(IOException t_e){
			throw new RuntimeException(t_e);
		}
		bb_graphics_Image t_image=new bb_graphics_Image();
		t_image.f_frames=new BufferedImage[t_frames];
		int t_columns=Math.max(1,t_sheet.getWidth()/t_width);
		for(int t_i=0;t_i<t_frames;t_i=t_i+1){
			t_image.f_frames[t_i]=t_sheet.getSubimage(t_i%t_columns*t_width,t_i/t_columns*t_height,t_width,t_height);
		}
		if((t_flags&1)!=0){
			t_image.f_handleX=t_width/2.0f;
			t_image.f_handleY=t_height/2.0f;
		}
		return t_image;
	}
	public static int bb_graphics_SetColor(float t_r,float t_g,float t_b){
		bb_graphics_R=t_r;
		bb_graphics_G=t_g;
		bb_graphics_B=t_b;
		return 0;
	}
	public static int bb_graphics_SetAlpha(float t_a){
		bb_graphics_A=t_a;
		return 0;
	}
	static float bb_graphics_Unit(float t_v){
		return Math.max(0.0f,Math.min(1.0f,t_v));
	}
	/**
	 * The colour as 0..1 factors, then the alpha.
	 */
	static float[] bb_graphics_Factors(){
		return new float[]{bb_graphics_Unit(bb_graphics_R/255.0f),bb_graphics_Unit(bb_graphics_G/255.0f),bb_graphics_Unit(bb_graphics_B/255.0f),bb_graphics_Unit(bb_graphics_A)};
	}
	static int bb_graphics_Fill(java.awt.Shape t_shape,boolean t_outline){
		bb_graphics_Canvas.setComposite(AlphaComposite.SrcOver);
		float[] t_f=bb_graphics_Factors();
		bb_graphics_Canvas.setColor(new Color(t_f[0],t_f[1],t_f[2],t_f[3]));
		if(t_outline){
			bb_graphics_Canvas.draw(t_shape);
		}else{
			bb_graphics_Canvas.fill(t_shape);
		}
		return 0;
	}
	public static int bb_graphics_DrawRect(float t_x,float t_y,float t_w,float t_h){
		return bb_graphics_Fill(new Rectangle2D.Float(t_x,t_y,t_w,t_h),false);
	}
	/**
	 * Centred on t_x,t_y with radii t_rx,t_ry.
	 */
	public static int bb_graphics_DrawEllipse(float t_x,float t_y,float t_rx,float t_ry){
		return bb_graphics_Fill(new Ellipse2D.Float(t_x-t_rx,t_y-t_ry,t_rx*2.0f,t_ry*2.0f),false);
	}
	public static int bb_graphics_DrawLine(float t_x1,float t_y1,float t_x2,float t_y2){
		return bb_graphics_Fill(new Line2D.Float(t_x1,t_y1,t_x2,t_y2),true);
	}
	/**
	 * Draws frame t_frame with its handle at t_x,t_y, turned t_rotation degrees counter-clockwise on
	 * screen and scaled, tinted by the colour (multiplied) and faded by the alpha.
	 */
	public static int bb_graphics_DrawImage2(bb_graphics_Image t_image,float t_x,float t_y,float t_rotation,float t_scaleX,float t_scaleY,int t_frame){
		BufferedImage t_src=t_image.f_frames[t_frame];
		float[] t_f=bb_graphics_Factors();
		if(t_f[0]!=1.0f || t_f[1]!=1.0f || t_f[2]!=1.0f){
			t_src=new RescaleOp(new float[]{t_f[0],t_f[1],t_f[2],1.0f},new float[4],null).filter(t_src,null);
		}
		AffineTransform t_old=bb_graphics_Canvas.getTransform();
		bb_graphics_Canvas.translate(t_x,t_y);
		bb_graphics_Canvas.rotate(-t_rotation*bb_std_lang.D2R);
		bb_graphics_Canvas.scale(t_scaleX,t_scaleY);
		bb_graphics_Canvas.translate(-t_image.f_handleX,-t_image.f_handleY);
		bb_graphics_Canvas.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,t_f[3]));
		bb_graphics_Canvas.drawImage(t_src,0,0,null);
		bb_graphics_Canvas.setTransform(t_old);
		return 0;
	}
}
