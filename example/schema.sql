create table orders (
    id int primary key,
    dept varchar(20),
    owner varchar(20),
    amount decimal(10, 2),
    note varchar(100)
);
