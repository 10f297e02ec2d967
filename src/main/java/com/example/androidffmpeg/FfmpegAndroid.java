/*
 * Wraps a bundled ffmpeg executable and builds its command lines as string lists. installFfmpeg
 * must run first because it sets ffmpegPath, the first element of every command. Each builder
 * overwrites the shared command field and then calls execute, which wraps that list in a
 * ProcessBuilder inside an FfmpegRunner and calls run. trimAudio uses the private helpers to turn
 * second counts into HH:MM:SS strings. The class extends Activity, but other activities create it
 * with new and use it as a plain object.
 */
package com.example.androidffmpeg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import unnamed.FfmpegRunner;
import unnamed.ResourceCopier;

public class FfmpegAndroid extends Activity {

    /**
     * Null until installFfmpeg runs.
     */
    private String ffmpegPath;
    private File cacheFile;
    private List<String> command;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

    }

    /**
     * Overlay an audio file over a video
     * @param context Android context
     * @param videoFilepath Filepath of the video
     * @param audioFilepath Filepath of audio
     * @param outputVideoFilepath Filepath to save the overlaid video
     */
    public void muxAudioVideo(Context context, String videoFilepath, String audioFilepath, String outputVideoFilepath) {
        // Build the command
        command = new LinkedList<String>();
        // "-y" overwrites an existing output without asking.
        command.add(ffmpegPath);
        command.add("-y");
        command.add("-i");
        command.add(videoFilepath);
        command.add("-i");
        command.add(audioFilepath);
        command.add("-map");
        // Takes the first stream of the first input and the first stream of the second input, so
        // video and audio must sit at index 0 of their files.
        command.add("0:0");
        command.add("-map");
        command.add("1:0");
        command.add("-c:v");
        // The video stream is copied without re-encoding.
        command.add("copy");
        command.add("-preset");
        command.add("ultrafast");
        command.add("-strict");
        // "-strict -2" lets ffmpeg use encoders it marks as experimental.
        command.add("-2");
        command.add(outputVideoFilepath);
        execute(context);
    }

    /**
     * Concatenate a list of audio inputs into a single audio
     * @param context Android context
     * @param concatFileFilepath Filepath of the concatenation list file
     * @param outputFilepath Filepath to save the concatenated audio output
     */
    public void concatAudio(Context context, String concatFileFilepath, String outputFilepath) {
        // Build the command
        command = new LinkedList<String>();
        command.add(ffmpegPath);
        command.add("-y");
        command.add("-f");
        // The concat demuxer reads the list file named by the next argument, and "-c copy" joins
        // without re-encoding, so the listed inputs must share codec parameters.
        command.add("concat");
        command.add("-i");
        command.add(concatFileFilepath);
        command.add("-c");
        command.add("copy");
        command.add(outputFilepath);
        execute(context);
    }

    /**
     * Concatenate two audio inputs into a single audio
     * @param context Android context
     * @param inputFilepath1 Filepath of the first audio
     * @param inputFilepath2 Filepath of the second audio
     * @param outputFilepath Filepath to save the concatenated audio
     */
    public void concatWithFilter(Context context, String inputFilepath1, String inputFilepath2, String outputFilepath) {
        if (context == null || inputFilepath1 == null || inputFilepath2 == null || outputFilepath == null) {
            Toast.makeText(context, "Need an input and output filepath!", Toast.LENGTH_SHORT).show();
        }

        // Build the command
        command = new LinkedList<String>();
        command.add(ffmpegPath);
        command.add("-y");
        command.add("-i");
        command.add(inputFilepath1);
        command.add("-i");
        command.add(inputFilepath2);
        command.add("-filter_complex");
        // Joins n=2 segments with v=0 video streams and a=1 audio stream into the label out, which
        // is then mapped; this re-encodes, unlike concatAudio.
        command.add("[0:0][1:0]concat=n=2:v=0:a=1[out]");
        command.add("-map");
        command.add("[out]");
        command.add("-strict");
        command.add("-2");
        command.add(outputFilepath);

        execute(context);
    }

    /**
     * Executes the ffmpeg executable
     * @param context Android context
     */
    public void execute(Context context) {
        // run is called directly, so the call happens on the caller's thread.
        createRunner(command, context).run();
    }

    /**
     * Creates a runnable for FFmpeg
     * @param command FFmpeg command
     * @param context Android context
     * @return The customized runnable
     */
    public FfmpegRunner createRunner(List<String> command, Context context) {
        // The first element is the executable and the rest become arguments without a shell, so
        // paths with spaces need no quoting.
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        return new FfmpegRunner(processBuilder, context);
    }

    /**
     * Installs FFmpeg into the cache directory if it is not already there.
     * @param context Android context
     */
    public void installFfmpeg(Context context) {
        cacheFile = new File(context.getCacheDir(), "ffmpeg");
        ffmpegPath = cacheFile.toString();
        // An existing file is kept as it is, so a stale binary stays until something deletes it.
        if (!cacheFile.exists()) {
            try {
                cacheFile.createNewFile();
            } catch (IOException e) {
                Log.e("Install io exception>>>>>>>>>>", e.toString());
            }
            String arch = System.getProperty("os.arch");
            // Picks a build by architecture string. A value containing "arm" uses the default
            // build, and "x86" or "i686" uses the x86 build. Anything else, e.g. "aarch64", which
            // contains neither, falls back to the default build.
            if (arch.contains("arm")) {
                ResourceCopier.copyRawResource(context, R.raw.ffmpeg, cacheFile);
            }
            else if (arch.contains("x86") || arch.contains("i686")) {
                ResourceCopier.copyRawResource(context, R.raw.ffmpeg_x86, cacheFile);
            }
            else {
                ResourceCopier.copyRawResource(context, R.raw.ffmpeg, cacheFile);
            }
        }
        // Runs on every call, even when the file already existed.
        cacheFile.setExecutable(true);
    }

	/**
	 * start and end are in seconds. Example: 75 and 200 give "-ss 00:01:15 -t 00:02:05"; because
	 * "-ss" follows "-i", the seek applies to the output.
	 */
	public void trimAudio(Context context, String audioFilepath,
			int start, int end, String outputFilepath)
	{
		if (context == null || audioFilepath == null || outputFilepath == null) {
            Toast.makeText(context, "Need an input and output filepath!", Toast.LENGTH_SHORT).show();
        }

        // Build the command
        command = new LinkedList<String>();
        command.add(ffmpegPath);
        command.add("-y");

        command.add("-i");
        command.add(audioFilepath);
        
        command.add("-acodec");
        command.add("copy");
        
        command.add("-ss");
        command.add(formatTime(start));
        
        command.add("-t");
        command.add(formatDurationBetween(start, end));
        
        command.add("-async");
        command.add("1");
        
        command.add(outputFilepath);
        
        execute(context);
    }

	private String formatDurationBetween(int start, int end)
	{
		int duration = 0;
		
		// An end before the start gives a duration of 0, i.e. "00:00:00".
		if (start <= end)
		{
			duration = end - start;
		}
		
		return formatTime(duration);
	}
	
	private String formatTime(int time)
	{
		// Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, i.e. "01:02:05"; 100 hours
		// or more print as three digits.
		int hours = time / 3600;
		int minutes = (time % 3600) / 60;
		int seconds = time % 60;
		
		String h = this.padTwoDigits(hours);
		String m = this.padTwoDigits(minutes);
		String s = this.padTwoDigits(seconds);
		
		return h + ":" + m + ":" + s;
	}
	
	private String padTwoDigits(int n)
	{
		String padded = "";
		
		// Zero gives "00", 1 to 9 get a leading zero, and larger values are printed unchanged.
		if (n == 0)
		{
			padded = "00";
		} else if (n / 10 == 0)
		{
			padded = "0" + n;
		} else
		{
			padded = "" + n;
		}
		
		return padded;
	}
}
