/*
 * Binds the engine activity to the two native proxies at creation, then relays each lifecycle
 * callback to the MelleRelOpenApi singleton after the superclass step has run. Most relays also
 * pass the game data, which is looked up through GameDataProxy on every callback rather than kept
 * in a field. That way each relay gets whatever GameData the proxy holds at that moment.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mellerel.framework.data.GameData;
import com.mellerel.openapi.MelleRelOpenApi;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.platform.GameDataProxy;
import org.cocos2dx.lua.platform.NativeComSdkProxy;
import org.cocos2dx.lua.platform.NativeProxy;

/**
 * The game's launcher: the engine activity with the native Lua calls bound to it. It forwards its
 * lifecycle to MelleRelOpenApi as that class asks; onDestroy hands on to MelleRelOpenApi.onDestroy,
 * which finishes the activity and ends the process.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Read on each call, so a relay never passes an older GameData than the one the proxy
     * currently holds.
     */
    private static GameData gameData() {
        return GameDataProxy.getInstance().getGameData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered right after super.onCreate, so both proxies hold this activity from creation
        // onward.
        NativeProxy.setActivity(this);
        NativeComSdkProxy.setActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MelleRelOpenApi.getInstance().onStartGame(gameData());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MelleRelOpenApi.getInstance().onRestartGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MelleRelOpenApi.getInstance().onResumeGame(gameData());
        // Statistics resume is reported after the game resume relay; onPause below keeps the same
        // order.
        MelleRelOpenApi.getInstance().statisticsOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MelleRelOpenApi.getInstance().onPauseGame(gameData());
        MelleRelOpenApi.getInstance().statisticsOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MelleRelOpenApi.getInstance().onStopGame(gameData());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three result values are forwarded unchanged, together with the current game data.
        MelleRelOpenApi.getInstance().onActivityResult(requestCode, resultCode, data, gameData());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MelleRelOpenApi.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MelleRelOpenApi.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MelleRelOpenApi.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown, because the relayed call ends the process.
        MelleRelOpenApi.getInstance().onDestroy();
    }
}
