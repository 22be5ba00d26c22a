/*
 * Runs speech synthesis for a ManagerSound off the UI thread, then plays the result.
 * doInBackground builds the wav from the manager's textSpeak, and onPostExecute, which AsyncTask
 * runs on the UI thread afterwards, starts playback.
 */
package com.et.vt.ghostobserver.ghost;

import android.os.AsyncTask;

import com.et.vt.ghostobserver.manager.ManagerSound;

public class SoundThread extends AsyncTask<Object, Object, Object>
{

	private ManagerSound _manageSound;

	public boolean _erreur;

	public SoundThread(ManagerSound managerSound)
	{
		_erreur = false;
		_manageSound = managerSound;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		_manageSound.createWavWithTextSpeak(_manageSound.textSpeak);
		return null;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		_manageSound.playTextSpeak();
		super.onPostExecute(result);
	}

}
