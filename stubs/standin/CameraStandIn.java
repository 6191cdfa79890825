// Stands in for the phone's camera under Robolectric: turns the image the run gives (e.g. a QR code
// PNG) into an NV21 preview frame of the camera's preview size and hands it to the camera's preview
// callback through the host's camera shadow. main writes a QR code image of a text:
//   CameraStandIn <text> <out.png>
package standin;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.Shadows;

public class CameraStandIn
{
	public static void main(String[] args) throws Exception
	{
		BitMatrix m = new QRCodeWriter().encode(args[0], BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
		ImageIO.write(img, "png", new File(args[1]));
		System.out.println("[camera] QR code of \"" + args[0] + "\" written to " + args[1]);
	}

	// The image drawn centred on a white width x height frame, as NV21 (grey: chroma 128)
	public static byte[] frame(File image, int width, int height) throws Exception
	{
		BufferedImage src = ImageIO.read(image);
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, width, height);
		double scale = Math.min(1.0, Math.min((double) width / src.getWidth(), (double) height / src.getHeight()));
		int w = (int) (src.getWidth() * scale), h = (int) (src.getHeight() * scale);
		g.drawImage(src, (width - w) / 2, (height - h) / 2, w, h, null);
		g.dispose();
		byte[] nv21 = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				int rgb = img.getRGB(x, y);
				int lum = (299 * ((rgb >> 16) & 0xFF) + 587 * ((rgb >> 8) & 0xFF) + 114 * (rgb & 0xFF)) / 1000;
				nv21[y * width + x] = (byte) lum;
			}
		}
		for (int i = width * height; i < nv21.length; i++)
			nv21[i] = (byte) 128;
		return nv21;
	}

	// Hands one frame made from the image to the camera's preview callback
	public static void show(Camera camera, File image) throws Exception
	{
		Camera.Size size = camera.getParameters().getPreviewSize();
		System.out.println("[camera] frame " + size.width + "x" + size.height + " from " + image);
		Shadows.shadowOf(camera).invokePreviewCallback(frame(image, size.width, size.height));
	}
}
