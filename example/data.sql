insert into orders (id, dept, owner, amount, note) values
    (1, 'north', 'alice', 250, 'regular'),
    (2, 'north', 'dave', 80, 'internal review'),
    (3, 'east', 'carol', 120, 'regular'),
    (4, 'south', 'dave', 300, 'internal audit'),
    (5, 'east', 'alice', 40, 'rush'),
    (6, 'south', 'carol', 500, 'regular');
