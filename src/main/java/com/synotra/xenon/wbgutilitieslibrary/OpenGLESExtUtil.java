/*
 * Checks whether the extension string of the current GL context advertises a compressed texture
 * family. The format name is first mapped to an index. The index then picks which extension names
 * to search for, and false is returned when nothing matches.
 */
package com.synotra.xenon.wbgutilitieslibrary;

import android.opengl.GLES20;

public class OpenGLESExtUtil
{
	public static boolean SupportsTextureFormat(final String textureFormat)
	{
		boolean result = false;

		// An empty name returns false without querying GL, and a null name throws.
		if (!textureFormat.isEmpty())
		{
			// Reads the extension list of the GL context current on this thread as one string,
			// which is searched by substring below.
			String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);

			// An unknown name leaves index at -1, which matches no case below, so the result stays
			// false.
			int index = -1;
			switch (textureFormat)
			{
				case "ASTC_RGB_4x4":	{ index =  0; break; }
				case "ASTC_RGBA_4x4":	{ index =  1; break; }
				case "ASTC_RGB_5x5":	{ index =  2; break; }
				case "ASTC_RGBA_5x5":	{ index =  3; break; }
				case "ASTC_RGB_6x6":	{ index =  4; break; }
				case "ASTC_RGBA_6x6":	{ index =  5; break; }
				case "ASTC_RGB_8x8":	{ index =  6; break; }
				case "ASTC_RGBA_8x8":	{ index =  7; break; }
				case "ASTC_RGB_10x10":	{ index =  8; break; }
				case "ASTC_RGBA_10x10":	{ index =  9; break; }
				case "ASTC_RGB_12x12":	{ index = 10; break; }
				case "ASTC_RGBA_12x12":	{ index = 11; break; }
				case "ATC_RGB4":		{ index = 12; break; }
				case "ATC_RGBA8":		{ index = 13; break; }
				case "PVRTC_RGBA4":		{ index = 14; break; }
				case "PVRTC_RGB4":		{ index = 15; break; }
				case "PVRTC_RGBA2":		{ index = 16; break; }
				case "PVRTC_RGB2":		{ index = 17; break; }
				case "DXT1":			{ index = 18; break; }
				case "DXT5":			{ index = 19; break; }
			}

			switch (index)
			{
				// Every ASTC block size, RGB or RGBA, passes if either the LDR or the HDR ASTC
				// extension is listed; for example, ASTC_RGBA_8x8 maps to 7 and gets the same test
				// as 0.
				case  0:{ if (extensions.contains("GL_KHR_texture_compression_astc_ldr") || extensions.contains("GL_KHR_texture_compression_astc_hdr")) result = true; break; }
				case  1:
				case  2:
				case  3:
				case  4:
				case  5:
				case  6:
				case  7:
				case  8:
				case  9:
				case 10:
				case 11:{ if (extensions.contains("GL_KHR_texture_compression_astc_ldr") || extensions.contains("GL_KHR_texture_compression_astc_hdr")) result = true; break; }
				// The ATC formats accept either the AMD or the ATI extension name, PVRTC needs the
				// IMG one, and DXT accepts either S3TC name.
				case 12:
				case 13:{ if (extensions.contains("GL_AMD_compressed_ATC_texture") || extensions.contains("GL_ATI_texture_compression_atitc")) result = true; break; }
				case 14:
				case 15:
				case 16:
				case 17:{ if (extensions.contains("GL_IMG_texture_compression_pvrtc")) result = true; break; }
				case 18:
				case 19: { if (extensions.contains("GL_OES_texture_compression_S3TC") || extensions.contains("GL_EXT_texture_compression_s3tc")) result = true; break; }
			}
		}

		return result;
	}

}
