-- Tables and data of the music database read by music-rdb.xml (ReportDBSource).
DROP TABLE IF EXISTS track;
DROP TABLE IF EXISTS cd;
CREATE TABLE cd (
  id INT PRIMARY KEY,
  artist VARCHAR(100) NOT NULL,
  title VARCHAR(100) NOT NULL,
  release_year INT,
  label VARCHAR(100)
);
CREATE TABLE track (
  cd_id INT NOT NULL,
  track_no INT NOT NULL,
  title VARCHAR(100) NOT NULL,
  duration VARCHAR(10),
  PRIMARY KEY (cd_id, track_no)
);
INSERT INTO cd VALUES
  (1, 'Kraftwerk', 'Die Mensch-Maschine', 1978, 'Kling Klang'),
  (2, 'Enigma', 'The Screen Behind the Mirror', 2000, 'Virgin'),
  (3, 'Tangerine Dream', 'Phaedra', 1974, 'Virgin');
INSERT INTO track VALUES
  (1, 1, 'Die Roboter', '6:17'),
  (1, 2, 'Spacelab', '5:56'),
  (1, 3, 'Metropolis', '5:59'),
  (1, 4, 'Das Modell', '3:43'),
  (1, 5, 'Neonlicht', '9:05'),
  (1, 6, 'Die Mensch-Maschine', '5:30'),
  (2, 1, 'The Gate', '2:03'),
  (2, 2, 'Push the Limits', '6:27'),
  (2, 3, 'Gravity of Love', '4:01'),
  (3, 1, 'Phaedra', '17:39'),
  (3, 2, 'Mysterious Semblance at the Strand of Nightmares', '10:36'),
  (3, 3, 'Movements of a Visionary', '7:55'),
  (3, 4, 'Sequent C''', '2:17');
