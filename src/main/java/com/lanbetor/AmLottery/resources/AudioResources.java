/*
 * Keeps the game's loaded sound effects and music keyed by enums and plays them unless a persisted
 * disable flag is set. Asset paths map to enum constants by list position, so soundFile and
 * musicFile must keep the enum order. A loader reads the path lists and passes each loaded asset
 * to store(); the play, loop and stop methods work only after that. For each effect it records the
 * last started instance id plus one, which loopSound and isPlayingSound read.
 */
package com.lanbetor.AmLottery.resources;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.lanbetor.gdx.extensions.EncryptedPreferences;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioResources {
  private static AudioResources instance = null;
  /**
   * Indexed by SoundEnum ordinal; 0 means no recorded instance, otherwise the value is the
   * instance id plus one.
   */
  private long[] playingSoundId;

  /**
   * 顺序需要与soundFile一致
   */
  public enum SoundEnum {
    fx_big_money, fx_big_reward_rain, fx_button, fx_claim_cash, fx_lotto_machine, fx_menu_popout, fx_purchased,
    fx_scratch, fx_scroll, fx_spin, fx_spin_cash, fx_spin_free, fx_spin_tax, fx_upgrade,fx_warning, fx_x10, fx_x3,
    fx_coins, fx_jackpot}

  public enum MusicEnum {
    m_startmenu
  }

  /**
   * Index i here is SoundEnum.values()[i]; a path that is not listed gives indexOf -1 and an
   * out-of-bounds error in store().
   */
  private static final List<String> soundFile = Arrays.asList(
      "audio/fx_big_money.ogg", "audio/fx_big_reward_rain.ogg", "audio/fx_button.ogg", "audio/fx_claim_cash.ogg",
      "audio/fx_lotto_machine.ogg", "audio/fx_menu_popout.ogg", "audio/fx_purchased.ogg", "audio/fx_scratch.ogg",
      "audio/fx_scroll.ogg", "audio/fx_spin.ogg", "audio/fx_spin_cash.ogg", "audio/fx_spin_free.ogg",
      "audio/fx_spin_tax.ogg", "audio/fx_upgrade.ogg","audio/fx_warning.ogg", "audio/fx_x10.ogg", "audio/fx_x3.ogg",
      "audio/fx_coins.ogg", "audio/fx_jackpot.ogg");
  private static final List<String> musicFile = Arrays.asList(
      "audio/m_startmenu.ogg");

  public static AudioResources getInstance() {
    if (instance == null) {
      instance = new AudioResources();
    }
    return instance;
  }

  private Map<SoundEnum, Sound> storedSound;
  private Map<MusicEnum, Music> storedMusic;

  public Sound getSound(SoundEnum audioName) {
    return this.storedSound.get(audioName);
  }

  public Music getMusic(MusicEnum audioName) {
    return this.storedMusic.get(audioName);
  }

  public AudioResources() {
    // 只做存储，音频通过store()存入
    playingSoundId = new long[soundFile.size()];
    storedSound = new HashMap<>();
    storedMusic = new HashMap<>();
  }

  /**
   * Clears the stored assets but does not reset playingSoundId.
   */
  public void init() {
    storedMusic.clear();
    storedSound.clear();
  }

  public void store(String file, Sound sound) {
    // For example, audio/fx_button.ogg sits at index 2, so it is stored as fx_button; storing the
    // same path again replaces the earlier Sound.
    storedSound.put(SoundEnum.values()[soundFile.indexOf(file)], sound);
  }

  public void store(String file, Music music) {
    storedMusic.put(MusicEnum.values()[musicFile.indexOf(file)], music);
  }

  public void playSound(SoundEnum sound) {
    if (!EncryptedPreferences.getInstance().getBoolean(ConstantKey.DisableSound.toString(), false)) {
      if (sound == SoundEnum.fx_scratch) {
       // The +1 keeps a returned id of 0 apart from the not-playing marker; the failure id -1
       // becomes 0.
       playingSoundId[sound.ordinal()] = getSound(sound).play(0.7f) + 1;
      } else if (sound == SoundEnum.fx_jackpot) {
        playingSoundId[sound.ordinal()] = getSound(sound).play(0.8f) + 1;
      } else {
       playingSoundId[sound.ordinal()] = getSound(sound).play() + 1;
      }
    }
  }

  public void loopSound(SoundEnum sound) {
    if (!EncryptedPreferences.getInstance().getBoolean(ConstantKey.DisableSound.toString(), false)) {
      // 存入的id加1，以0表示未在播放
      if (playingSoundId[sound.ordinal()] > 0) {
        getSound(sound).setLooping(playingSoundId[sound.ordinal()] - 1, true);
      } else {
        playingSoundId[sound.ordinal()] = getSound(sound).loop() + 1;
      }
    }
  }

  public void stopSound(SoundEnum sound) {
    // Skipped until something has been stored; stop() halts every instance of this effect, and the
    // slot is cleared so a later loopSound starts a new instance.
    if (storedSound.size() != 0) {
      getSound(sound).stop();
      playingSoundId[sound.ordinal()] = 0;
    }
  }

  /**
   * True from a recorded play until stopSound, even after a one-shot sound has ended.
   */
  public boolean isPlayingSound(SoundEnum sound) {
    return (playingSoundId[sound.ordinal()] > 0);
  }

  public List<String> getSoundFileList() {
    return soundFile;
  }

  public List<String> getMusicFileList() {
    return musicFile;
  }

  public void stopStartMenuMusic() {
    getMusic(MusicEnum.m_startmenu).stop();
  }

  public void playStartMenuMusic() {
    // Do not play any music if music is turned off.
    if (!EncryptedPreferences.getInstance().getBoolean(ConstantKey.DisableMusic.toString(), false)) {
      Music startmenuMusic = getMusic(MusicEnum.m_startmenu);
      // Prevents repeated calls from restarting the track.
      if (!startmenuMusic.isPlaying()) {
        startmenuMusic.setLooping(true);
        startmenuMusic.play();
      }
    }
  }
}
