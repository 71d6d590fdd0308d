{
  "version": "4",
  "song": {
    "name": "",
    "tempo": 120,
    "tracks": [
      {"muted": false, "volume": 1, "effects": [], "messages": [
        {"beat": 0, "type": "SET_TEMPO", "params": [120]},
        {"beat": 0, "type": "SET_REPEAT_MODE", "params": [false, 1]}]},
      {"muted": false, "volume": 1, "effects": [], "messages": [
        {"beat": 0, "type": "SET_TEMPO", "params": [120]},
        {"beat": 0, "type": "SET_REPEAT_MODE", "params": [false, 1]}]},
      {"muted": false, "volume": 1, "effects": [], "messages": [
        {"beat": 0, "type": "SET_TEMPO", "params": [120]},
        {"beat": 0, "type": "SET_REPEAT_MODE", "params": [false, 1]}]},
      {"muted": false, "volume": 1, "effects": [], "messages": [
        {"beat": 0, "type": "SET_TEMPO", "params": [120]},
        {"beat": 0, "type": "SET_REPEAT_MODE", "params": [false, 1]}]}
    ]
  },
  "quickBarSamples": [],
  "samplecolors": [],
  "cursor": 0,
  "marker": 0,
  "interval": {"start": 0, "end": 16}
}
